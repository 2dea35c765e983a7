import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

/**
 * PoRoP Project Builder dialog.
 * 
 **/
class ProjectBuilderDlg extends JFrame implements ActionListener, ItemListener {

   private ProjectBuilder app;        // Reference to application object
   private JPanel contentPane;
   private final int DLG_WIDTH  = 450;
   private final int NB_PANES = 3;
   private JPanel[] panes = new JPanel[NB_PANES];
   private String[] paneTitles = {"", "", ""};
   /**
    * This needs one height per pane (NB_PANES). pack() uses these preferred sizes, so the frame is
    * about 450 by 185 pixels plus borders.
    */
   private int[] paneHeights = {125, 40, 20};
   /**
    * This must equal the number of entries in labelTexts, which is 6.
    */
   protected static final int NB_TEXTFIELDS = 6;
   private JTextField[] textFields = new JTextField[NB_TEXTFIELDS];
   private JLabel[] labels = new JLabel[NB_TEXTFIELDS];
   private String[] labelTexts = {"Project Root: ",
                                  "Package Name: ",
                                  "App Name: ",
                                  "Library File(s): ",
                                  "Sprites Folder: ",
                                  "Media Folder: "};
   private JButton createBtn = new JButton("Build");
   private JCheckBox turtleBtn = new JCheckBox("Use Turtle");
   private JCheckBox internetBtn = new JCheckBox("Use Internet");
   private JCheckBox bluetoothBtn = new JCheckBox("Use Bluetooth");
   private JLabel status = new JLabel();
   /**
    * These start false to match the unselected check boxes.
    */
   private boolean useTurtle = false;
   private boolean useInternet = false;
   private boolean useBluetooth = false;


   /**
    * Constructs ProjectBuilderDlg object.
    * 
    * @param title Dialog title.
    * @param app Application object.
    * 
    **/
   public ProjectBuilderDlg(String title, ProjectBuilder app) {

       super(title);
           
       // Save reference to PoRoP application.
       this.app = app;

       // Initialize UI.
       init();

       // Size dialog box to fit content.
       pack();

       // Don't allow resizing of dialog.
       setResizable(false);

       // Position dialog on screen.
       setLocation(100, 100);

       // Display frame.
       setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
       // Showing the frame is deferred to the event dispatch thread, because this constructor may
       // run on another thread; everything before this line runs on the caller's thread.
       SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
             setVisible(true);
          }
       });
   }

    /**
     * Initializes UI.
     * 
     **/
    private void init() {

       // This cast holds only while the frame keeps its default content pane, which is a JPanel.
       contentPane = (JPanel)getContentPane();
       contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));

       GridBagLayout gridBag = new GridBagLayout();

       // Create panes.
       for (int i = 0; i < NB_PANES; i++) {
          panes[i] = new JPanel();
          contentPane.add(panes[i]);
          panes[i].setPreferredSize(
             new Dimension(DLG_WIDTH, paneHeights[i]));
          // Pane 2 is the status bar; it gets a bevel border below instead of a titled one.
          if (i != 2) {
             panes[i].setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(paneTitles[i]),
                   BorderFactory.createEmptyBorder(2, 2, 2, 2)));
          }
       }

       // Configure panes.
       panes[0].setLayout(gridBag);
       panes[0].setBackground(Color.white);
       // Zero rows means any number of rows, so the three check boxes and the button fill one row
       // of four.
       panes[1].setLayout(new GridLayout(0, 4));
       panes[2].setLayout(new BorderLayout());
       panes[2].setBorder(new BevelBorder(BevelBorder.LOWERED));
       panes[2].add(status);

       // Create text fields.
       for (int i = 0; i < NB_TEXTFIELDS; i++) {
          textFields[i] = new JTextField(60);
          labels[i] = new JLabel(labelTexts[i]);
       }

       // labels and textFields must have the same length; addLabelTextRows loops over the label
       // count.
       addLabelTextRows(labels, textFields, gridBag, panes[0]);

       // Configure turtle, internet and bluetooth check boxes and build button.
       panes[1].add(turtleBtn);
       panes[1].add(internetBtn);
       panes[1].add(bluetoothBtn);
       panes[1].add(createBtn);
       // Pressing Enter in any text field triggers Build.
       getRootPane().setDefaultButton(createBtn);

       // Add event listeners to buttons.
       createBtn.addActionListener(this);
       turtleBtn.addItemListener(this);
       internetBtn.addItemListener(this);
       bluetoothBtn.addItemListener(this);
    }

    /**
     * Performs actions based on interaction with dialog.
     * 
     * @param evt Event object.
     * 
     **/
    @Override
    public void actionPerformed(ActionEvent evt) {

       Object source = evt.getSource();

       // User clicked "Build" button.
       if (source == createBtn && checkFields()) {

          // Build directory structure and files of new project using
          // user specified values entered in dialog box.
          app.doIt();
       }
    }

    /**
     * Processes checkBox.
     * 
     * @param e Event object.
     * 
     **/
    @Override
    public void itemStateChanged(ItemEvent e) {

       // The flags below mirror the check boxes. They change only through this listener, and
       // setSelected fires it only when the state really changes.
       if (e.getItem() == turtleBtn) {

          if (e.getStateChange() == ItemEvent.SELECTED) {
             useTurtle = true;
          }
          if (e.getStateChange() == ItemEvent.DESELECTED) {
             useTurtle = false;
          }
       }

       if (e.getItem() == internetBtn) {

          if (e.getStateChange() == ItemEvent.SELECTED) {
             useInternet = true;
          }
          if (e.getStateChange() == ItemEvent.DESELECTED) {
             useInternet = false;
          }
       }

       if (e.getItem() == bluetoothBtn) {

          if (e.getStateChange() == ItemEvent.SELECTED) {
             useBluetooth = true;
          }
          if (e.getStateChange() == ItemEvent.DESELECTED) {
             useBluetooth = false;
          }
       }
    }

    /**
     *  Performs checks on text fields' content.
     * 
     *  @return True upon success; false otherwise.
     * 
     **/
    private boolean checkFields() {

       // Values are trimmed, so a field holding only spaces counts as empty. Only fields 0 to 2
       // are checked; the other three may be empty.
       String[] fields = getFields();

       // Check if project root was set.
       if (fields[0].equals("")) {
          setStatusText("Empty project root not allowed");
          return false;
       }

       // Check if package name was provided.
       if (fields[1].equals("")) {
          setStatusText("Empty package name not allowed");
          return false;
       }

       // Check if package name contains a period.
       if (fields[1].indexOf('.') == -1) {
          setStatusText(
             "Package name must contain a least one period");
          return false;
       }

       // Check if application name was provided.
       if (fields[2].equals("")) {
          setStatusText("Empty application name not allowed");
          return false;
       }

       return true;
    }

   /**
    *  Sets status bar text.
    * 
    *  @param text Message text.
    * 
    **/
   protected void setStatusText(String text) {

      // The leading space keeps the text off the bevel edge.
      status.setText(" " + text);
   }

    /**
     * Returns values entered in dialog box fields.
     * 
     * @return Array text field contents.
     * 
     **/
    protected String[] getFields() {

       String[] s = new String[NB_TEXTFIELDS];

       for (int i = 0; i < NB_TEXTFIELDS; i++) {
          s[i] = textFields[i].getText();
          s[i] = s[i].trim();
       }
       return s;
    }

    /**
     * Sets the values of the text fields of the dialog box.
     * 
     * @param values String array used to initialize text fields.
     * 
     **/
    protected void setFields(String[] values) {
       
        // values must have at least NB_TEXTFIELDS entries, in labelTexts order, or this throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < NB_TEXTFIELDS; i++) {
          textFields[i].setText(values[i]);
       }
    }

    /**
     * Returns turtle checkBox state. True means that turtle checkBox is
     * checked; false otherwise. 
     * 
     **/
    protected boolean useTurtle() {
       return useTurtle;
    }

    /**
     * Sets turtle checkBox value.
     * 
     **/
    protected void checkTurtleBtn(boolean check) {
       turtleBtn.setSelected(check);
    }

    /**
     * Returns Internet checkBox state. True means that Internet checkBox is
     * checked; false otherwise. 
     * 
     **/
    protected boolean useInternet() {
       return useInternet;
    }

    /**
     * Sets Internet checkBox value.
     * 
     **/
    protected void checkInternetBtn(boolean check) {
       internetBtn.setSelected(check);
    }

    /**
     * Returns Bluetooth checkBox state. True means that Bluetooth checkBox is
     * checked; false otherwise. 
     * 
     **/
    protected boolean useBluetooth() {
       return useBluetooth;
    }

    /**
     * Sets Bluetooth checkBox value.
     * 
     **/
    protected void checkBluetoothBtn(boolean check) {
       bluetoothBtn.setSelected(check);
    }

    /**
     * Aligns labels and text fields in dialog box.
     *
     * @param label Array of labels.
     * @param textField Array of text fields.
     * @param gridbag GridBagLayout reference.
     * @param container Parent panel containing labels and text fields.
     * 
     **/
    private void addLabelTextRows(JLabel[] label, JTextField[] textField,
        GridBagLayout gridbag, Container container) {
       
        // One constraints object is reused for every cell. This works because
        // GridBagLayout.setConstraints stores a copy, so later changes don't affect cells already
        // added.
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.EAST;
        int numLabels = label.length;

        for (int i = 0; i < numLabels; i++) {
           // RELATIVE makes the label next-to-last and REMAINDER closes the row, so each label and
           // its field share a row of their own.
           c.gridwidth = GridBagConstraints.RELATIVE; // next-to-last entry
           c.fill = GridBagConstraints.NONE;          // reset to default 
           c.weightx = 0.0;                           // reset to default 
           gridbag.setConstraints(label[i], c);
           container.add(label[i]);

           c.gridwidth = GridBagConstraints.REMAINDER; // end row 
           // Only the field stretches with extra width (weightx 1.0), so labels keep their natural
           // size and stay right-aligned.
           c.fill = GridBagConstraints.HORIZONTAL; 
           c.weightx = 1.0; 
           gridbag.setConstraints(textField[i], c); 
           container.add(textField[i]); 
        }
    }
}
