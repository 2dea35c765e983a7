import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

/**
 * PoRoP Project Builder application: writes the folders and files of a new
 * Android app project from the values entered in ProjectBuilderDlg.
 * 
 **/
class ProjectBuilder {

   /**
    * Package-private so that tests can fill in and read the dialog directly.
    */
   ProjectBuilderDlg dlg;             // Dialog box

   /**
    * Starts PoRoP Project Builder.
    * 
    * @param args Command line arguments (unused).
    * 
    **/
   public static void main(String[] args) {
      new ProjectBuilder();
   }

   /**
    * Constructs ProjectBuilder object and presets its dialog with the values
    * of the last successful build, if any.
    * 
    **/
   public ProjectBuilder() {

      // The dialog is created before settings are read, so a missing or unreadable settings file
      // still leaves a dialog, just without preset values.
      dlg = new ProjectBuilderDlg("PoRoP Project Builder", this);

      // Read settings; without them the dialog starts empty.
      Properties settings = new Properties();
      try (InputStream in = new FileInputStream(settingsFile())) {
         settings.load(in);
      } catch (IOException e) {
         // This is also the path on first start, when no settings file exists yet.
         return;
      }

      // Preset fields and check boxes.
      String[] fields = new String[ProjectBuilderDlg.NB_TEXTFIELDS];
      for (int i = 0; i < fields.length; i++) {
         // A missing key gives "", so an older file with fewer fields still presets every field.
         fields[i] = settings.getProperty("field" + i, "");
      }
      dlg.setFields(fields);
      // A missing key parses as false, leaving the box unchecked.
      dlg.checkTurtleBtn(Boolean.parseBoolean(settings.getProperty("useTurtle")));
      dlg.checkInternetBtn(Boolean.parseBoolean(settings.getProperty("useInternet")));
      dlg.checkBluetoothBtn(Boolean.parseBoolean(settings.getProperty("useBluetooth")));
   }

   /**
    * Builds directory structure and files of new project using the values
    * entered in dialog box, then saves those values.
    * 
    **/
   public void doIt() {

      // Fields in order: 0 root folder, 1 package, 2 activity/app name, 3 library list, 4 sprites
      // folder, 5 media folder.
      String[] f = dlg.getFields();
      Path root = Paths.get(f[0]);
      // The source imports the full name and extends the simple name, e.g. "porop.TurtleActivity"
      // gives "TurtleActivity".
      String base = dlg.useTurtle() ? "porop.TurtleActivity" : "android.app.Activity";

      // Any IOException stops the remaining steps. Files already written stay, but settings are
      // not saved.
      try {
         // Write manifest.
         write(root.resolve("AndroidManifest.xml"),
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
            + "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\"\n"
            + "   package=\"" + f[1] + "\">\n"
            + (dlg.useInternet() ? permission("INTERNET") : "")
            + (dlg.useBluetooth() ? permission("BLUETOOTH") + permission("BLUETOOTH_ADMIN") : "")
            + "   <application android:label=\"@string/app_name\">\n"
            + "      <activity android:name=\"." + f[2] + "\">\n"
            + "         <intent-filter>\n"
            + "            <action android:name=\"android.intent.action.MAIN\" />\n"
            + "            <category android:name=\"android.intent.category.LAUNCHER\" />\n"
            + "         </intent-filter>\n"
            + "      </activity>\n"
            + "   </application>\n"
            + "</manifest>\n");

         // Write string resources.
         write(root.resolve("res/values/strings.xml"),
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
            + "<resources>\n"
            + "   <string name=\"app_name\">" + f[2] + "</string>\n"
            + "</resources>\n");

         // Write activity source.
         write(root.resolve("src/" + f[1].replace('.', '/') + "/" + f[2] + ".java"),
            "package " + f[1] + ";\n\n"
            + "import " + base + ";\n"
            + "import android.os.Bundle;\n\n"
            + "public class " + f[2] + " extends " + base.substring(base.lastIndexOf('.') + 1) + " {\n\n"
            + "   @Override\n"
            + "   public void onCreate(Bundle savedInstanceState) {\n"
            + "      super.onCreate(savedInstanceState);\n"
            + "   }\n"
            + "}\n");

         // Copy library files.
         for (String file : f[3].split(File.pathSeparator)) {
            // Entries are trimmed and blanks are skipped, so an empty field or a trailing
            // separator copies nothing.
            if (!file.trim().isEmpty()) {
               // Jars with the same file name overwrite each other in libs.
               copy(Paths.get(file.trim()), root.resolve("libs"));
            }
         }

         // Copy sprites and media.
         copyFolder(f[4], root.resolve("assets/sprites"));
         copyFolder(f[5], root.resolve("assets/media"));

         // Save values for next start.
         Properties settings = new Properties();
         // The keys field0, field1, … match those the constructor reads back.
         for (int i = 0; i < f.length; i++) {
            settings.setProperty("field" + i, f[i]);
         }
         settings.setProperty("useTurtle", String.valueOf(dlg.useTurtle()));
         settings.setProperty("useInternet", String.valueOf(dlg.useInternet()));
         settings.setProperty("useBluetooth", String.valueOf(dlg.useBluetooth()));
         // This is reached only after every project file was written, so only a complete build is
         // remembered.
         try (OutputStream out = new FileOutputStream(settingsFile())) {
            settings.store(out, "PoRoP Project Builder");
         }
      } catch (IOException e) {
         // Returning here keeps the success text from replacing the failure message.
         dlg.setStatusText("Build failed: " + e.getMessage());
         return;
      }
      dlg.setStatusText("Project " + f[2] + " built in " + f[0]);
   }

   /**
    * Returns settings file in user's home folder.
    * 
    **/
   private static File settingsFile() {
      // user.home is read on every call, so changing the property redirects the file.
      return new File(System.getProperty("user.home"), "ProjectBuilder.properties");
   }

   /**
    * Returns manifest line asking for an Android permission.
    * 
    * @param name Permission name.
    * 
    **/
   private static String permission(String name) {
      return "   <uses-permission android:name=\"android.permission." + name + "\" />\n";
   }

   /**
    * Writes text file, creating its folders as needed.
    * 
    * @param file File to write.
    * @param text File content.
    * 
    **/
   private static void write(Path file, String text) throws IOException {
      // Callers resolve paths under root, so the parent is never null. Existing folders are
      // accepted.
      Files.createDirectories(file.getParent());
      // An existing file is overwritten, so rebuilding into the same root replaces the generated
      // files.
      Files.write(file, text.getBytes(StandardCharsets.UTF_8));
   }

   /**
    * Copies file into folder, creating the folder as needed.
    * 
    * @param file File to copy.
    * @param folder Destination folder.
    * 
    **/
   private static void copy(Path file, Path folder) throws IOException {
      Files.createDirectories(folder);
      // REPLACE_EXISTING lets a rebuild overwrite earlier copies instead of failing.
      Files.copy(file, folder.resolve(file.getFileName()), StandardCopyOption.REPLACE_EXISTING);
   }

   /**
    * Copies the files directly inside a folder; an empty name copies nothing.
    * 
    * @param name Source folder name.
    * @param folder Destination folder.
    * 
    **/
   private static void copyFolder(String name, Path folder) throws IOException {
      if (name.isEmpty()) {
         return;
      }
      // Only top-level regular files are copied, and subfolders are skipped. A missing folder
      // throws and fails the build.
      try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get(name))) {
         for (Path file : files) {
            if (Files.isRegularFile(file)) {
               copy(file, folder);
            }
         }
      }
   }
}
