/*
 * Drives ProjectBuilder end to end through its dialog, with user.home pointed at a fresh temporary
 * folder so that the settings file each build saves stays inside the test. Each test calls build,
 * which constructs a new ProjectBuilder (loading any saved settings), fills the dialog, presses
 * its default button and returns the status label text. The assertions then read the generated
 * files under root. tearDown disposes every open frame on the event thread so dialogs do not pile
 * up between tests.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives ProjectBuilder's dialog as a user does.
 * 
 **/
public class ProjectBuilderTest {

   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();
   private File home;
   private File root;
   private ProjectBuilder builder;

   @Before
   public void setUp() throws IOException {
      home = tmp.newFolder("home");
      // Only a path: the folder is not created, so tests can assert that a refused build leaves it
      // absent.
      root = new File(tmp.getRoot(), "project");
      // settingsFile looks up user.home on every call, so setting it here, before any
      // ProjectBuilder is constructed, redirects both the loading and the saving of settings.
      System.setProperty("user.home", home.getPath());
   }

   @After
   public void tearDown() throws Exception {
      SwingUtilities.invokeAndWait(() -> {
         for (Frame frame : Frame.getFrames()) {
            frame.dispose();
         }
      });
   }

   /**
    * Starts the program, fills in the dialog, presses Build and returns the status bar text.
    * 
    **/
   private String build(String[] fields, boolean turtle, boolean internet, boolean bluetooth) {
      builder = new ProjectBuilder();
      builder.dlg.setFields(fields);
      builder.dlg.checkTurtleBtn(turtle);
      builder.dlg.checkInternetBtn(internet);
      builder.dlg.checkBluetoothBtn(bluetooth);
      builder.dlg.getRootPane().getDefaultButton().doClick();
      // Takes the content pane's third component as the status panel and its first child as the
      // status label.
      JPanel statusPane = (JPanel)builder.dlg.getContentPane().getComponent(2);
      return ((JLabel)statusPane.getComponent(0)).getText().trim();
   }

   /**
    * Creates the folder under the temporary root, with each file holding its own name as content.
    */
   private File filesIn(String name, String... files) throws IOException {
      File folder = tmp.newFolder(name);
      for (String file : files) {
         Files.write(new File(folder, file).toPath(), file.getBytes());
      }
      return folder;
   }

   private String read(String path) throws IOException {
      return new String(Files.readAllBytes(new File(root, path).toPath()));
   }

   @Test
   public void buildWritesProject() throws IOException {
      File libs = filesIn("jars", "a.jar", "b.jar");
      File sprites = filesIn("sprites", "s1.png", "s2.png");
      File media = filesIn("media", "m1.wav", "m2.wav");
      // The library entry joins two jar paths with the platform path separator and pads the second
      // with spaces, which doIt's split and trim must remove for both copies to appear under libs.
      String status = build(new String[] {root.getPath(), "org.example.demo", "Demo",
         libs + "/a.jar" + File.pathSeparator + " " + libs + "/b.jar ",
         sprites.getPath(), media.getPath()}, false, true, false);

      assertEquals("Project Demo built in " + root.getPath(), status);
      String manifest = read("AndroidManifest.xml");
      assertTrue(manifest.contains("package=\"org.example.demo\""));
      assertTrue(manifest.contains("android.permission.INTERNET"));
      assertFalse(manifest.contains("BLUETOOTH"));
      assertTrue(manifest.contains("<activity android:name=\".Demo\">"));
      assertTrue(read("src/org/example/demo/Demo.java").contains("public class Demo extends Activity"));
      assertTrue(read("res/values/strings.xml").contains("<string name=\"app_name\">Demo</string>"));
      for (String copy : new String[] {"libs/a.jar", "libs/b.jar", "assets/sprites/s1.png",
            "assets/sprites/s2.png", "assets/media/m1.wav", "assets/media/m2.wav"}) {
         assertTrue(copy, new File(root, copy).isFile());
      }
   }

   @Test
   public void fieldChecksStopBuild() {
      String[][] cases = {
         {"", "org.example", "Demo", "Empty project root not allowed"},
         {root.getPath(), " ", "Demo", "Empty package name not allowed"},
         {root.getPath(), "example", "Demo", "Package name must contain a least one period"},
         {root.getPath(), "org.example", "", "Empty application name not allowed"}};
      for (String[] c : cases) {
         // Each case leaves the library, sprite and media fields empty and expects the dialog's
         // message as the status text.
         assertEquals(c[3], build(new String[] {c[0], c[1], c[2], "", "", ""}, false, false, false));
      }
      // A refused build must create neither the project root nor the settings file.
      assertFalse(root.exists());
      assertFalse(new File(home, "ProjectBuilder.properties").exists());
   }

   @Test
   public void missingLibraryFailsBuild() {
      String status = build(new String[] {root.getPath(), "org.example", "Demo",
         new File(tmp.getRoot(), "missing.jar").getPath(), "", ""}, false, false, false);

      // Copying the missing jar throws before the settings are stored, so doIt shows the
      // exception's message and no settings file is written.
      assertTrue(status, status.startsWith("Build failed: "));
      assertFalse(new File(home, "ProjectBuilder.properties").exists());
   }

   @Test
   public void nextStartRestoresLastBuild() throws IOException {
      String[] fields = {root.getPath(), "org.example", "Turtles", "",
         filesIn("sprites", "s.png").getPath(), ""};
      build(fields, true, false, true);

      // A second construction reloads the properties that the first build saved in the temporary
      // home folder.
      ProjectBuilder next = new ProjectBuilder();
      assertArrayEquals(fields, next.dlg.getFields());
      assertTrue(next.dlg.useTurtle());
      assertFalse(next.dlg.useInternet());
      assertTrue(next.dlg.useBluetooth());
      String source = read("src/org/example/Turtles.java");
      // With the turtle box checked, the source imports porop.TurtleActivity and extends the part
      // of that name after its last period.
      assertTrue(source.contains("import porop.TurtleActivity;"));
      assertTrue(source.contains("public class Turtles extends TurtleActivity"));
      String manifest = read("AndroidManifest.xml");
      // The closing quote keeps this check from passing on BLUETOOTH_ADMIN alone.
      assertTrue(manifest.contains("android.permission.BLUETOOTH\""));
      assertTrue(manifest.contains("android.permission.BLUETOOTH_ADMIN"));
      assertFalse(manifest.contains("INTERNET"));
   }
}
