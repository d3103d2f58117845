/*
 * Runs a Swing wizard that loads a saved-game file and lets the user pick a leader. For that
 * leader it can then set or change a password, write a barter offer to a file, or read an offer
 * from a file and accept it into the game. One state field drives it all: the Next and Prev
 * handlers change state and call setState, which rebuilds the visible controls for that state.
 * MAKE_OFFER and VIEW_OFFER do their whole task inside setState through modal dialogs and then
 * return to SELECTED_CIV. Fields such as file, civSelected, action, firstPassword, tempPassword,
 * matching and offer carry choices from one step to the next, so a file must load before any later
 * state is shown.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

public class Launcher extends JFrame {

    /**
     * Indexes into every two-element STR_ array, so each array must keep its English text at
     * position 0 and its Spanish text at position 1.
     */
    public static final int ENGLISH = 0;
    public static final int SPANISH = 1;
    
    /**
     * Platform line separator, used to build the multi-line offer text shown when an offer is
     * viewed.
     */
    private static final String STR_NEW_LINE = System.getProperty("line.separator");
    private static final String[] STR_WELCOME = {
        "First of all, we're going to load the .NET file",
        "Para empezar, cargemos el archivo .NET"
    };
    private static final String[] STR_FILE_NOT_FOUND_ERROR = {
        "File not found error",
        "Error: El archivo no se encuentra"
    };
    private static final String[] STR_ERROR = {
        "Error",
        "Error"
    };
    private static final String[] STR_IO_ERROR = {
        "Input/Output file error",
        "Error leyendo/escribiendo archivo"
    };
    private static final String[] STR_NO_NET_ERROR = {
        "No a correct NET File",
        "No es un archivo NET con formato adecuado"
    };
    private static final String[] STR_RULES_NOT_FOUND_ERROR = {
        "Unable to find a correct RULES.TXT in the same folder!",
        "No se puede encontrar el archivo RULES.TXT en el mismo directorio"
    };
    private static final String[] STR_RULES_BAD_FORMAT_ERROR = {
        "Bad RULES.TXT format",
        "Archivo RULES.XT con formato incorrecto"
    };
    private static final String[] STR_SELECT_LEADER_NAME = {
        "Please select your leader name",
        "Escoge a tu lider"
    };
    private static final String[] STR_WELCOME_LEADER = {
        "Welcome, great ",
        "Bienvenido, gran "
    };
    private static final String[] STR_SET_PASSWORD = {
        "Set/Change Password",
        "Establecer/Modificar Clave"
    };
    private static final String[] STR_MAKE_BARTER = {
        "Make barter",
        "Hacer oferta"
    };
    private static final String[] STR_VIEW_BARTER = {
        "View barter",
        "Ver oferta"
    };
    private static final String[] STR_NO_DIP_WITHOUT_PASSWORD = {
        "You can not make/view barter withouth setting a password!",
        "No se pueden realizar acciones diplomaticas sin clave"
    };
    private static final String[] STR_PASSWORD = {
        "Please enter your password for this file",
        "Por favor introduzca su clave para este archivo"
    };
    private static final String[] STR_FIRST_PASSWORD = {
        "Please enter a NEW password for this file",
        "Por favor introduzca una NUEVA clave para este archivo"
    };
    private static final String[] STR_PASSWORD_ERROR = {
        "You're a pretender! The password you enter is not valid!",
        "¡Impostor! ¡La clave que has introducido no es la correcta!"
    };
    private static final String[] STR_CONFIRM_PASSWORD = {
        "Please confirm password:",
        "Por favor, confirma la contraseña"
    };
    private static final String[] STR_NOT_MATCH_PASSWORD = {
        "Passwords does not match!",
        "¡Las contraseñas introducidas no son iguales!"
    };
    private static final String[] STR_DONE = {
        "Done!",
            "¡Hecho!"
    };
    private static final String[] STR_OPPOSITE_LEADER = {
        "Please select the leader name to make offer to",
            "¿A que lider quieres realizar la oferta?"
    };
    /**
     * In VIEW_OFFER these pieces are joined in a fixed order: FIRST, the demander's name, SECOND,
     * gold and treaty, techs, THIRD, FOUR plus the tributer's name, then gold and techs. Their
     * leading spaces and line ends are part of that layout.
     */
    private static final String[] STR_FIRST_OFFER = {
        "The offer..." + STR_NEW_LINE,
        "La oferta..." + STR_NEW_LINE
    };
    private static final String[] STR_SECOND_OFFER = {
        " offers you:" + STR_NEW_LINE,
        " te ofrece:" + STR_NEW_LINE
    };
    private static final String[] STR_DO_YOU_ACCEPT = {
        " Do you accept the offer?",
        "¿Aceptas la oferta?"
    };
    private static final String[] STR_GOLD = {
        " gold",
        " oro"
    };
    private static final String[] STR_PEACE_TEATRY = {
        "A peace teatry",
        "Un tratado de paz"
    };
    private static final String[] STR_ALLIANCE_TEATRY = {
        "An alliance",
        "Una alianza"
    };
    private static final String[] STR_CEASE_FIRE_TEATRY = {
        "A cease-fire",
        "Una tregua"
    };
    private static final String[] STR_SECRET_OF = {
        "The secret of ",
            "El secreto de "
    };
    private static final String[] STR_THIRD_OFFER = {
        "And demmands from you ",
        "Y exige de ti "
    };
    private static final String[] STR_FOUR_OFFER = {
        "Great Leader, ",
            "Gran lider, "
    };
    private static final String[] STR_NOT_GOOD_OFFER_ERROR = {
        "Incorrect offer - The other leader ask you for something that you don't have ",
        "Oferta inválida: te demandan algo que no tienes, "
    };
    private static final String[] STR_NOT_NEW_OFFER_ERROR = {
        "Obsolete offer",
            "Oferta anticuada"
    };
    private static final String[] STR_SECURITY_ERROR = {
        "Error security!",
            "¡Error de seguridad!"
    };
    private static final String[] STR_INTERNAL_ERROR = {
        "Internal errror",
        "Error Interno"
    };
    /**
     * hideAll reapplies the button and language label texts on every render, so a language change
     * shows up at once.
     */
    private static final String[] STR_BUTTON_NEXT = {
        "Next>>", "Sig>>"
    };
    private static final String[] STR_BUTTON_PREV = {
        "<<Prev", "<<Ant"
    };
    private static final String[] STR_LANGUAGE = {
        "Language:", "Lengua:"
    };
    private static final String[] STR_ENGLISH = {
        "English",
            "Inglés"
    };
    private static final String[] STR_SPANISH = {
        "Spanish",
            "Español"
    };
    private static final String[] STR_NOT_FOR_YOU = {
        "This offer is not for you!",
            "¡Esta oferta no es para usted!"
    };
    
    
    /**
     * Wizard states. The normal path is INIT_STATE, then SELECTED_FILE (file loaded), then
     * SELECTED_CIV (leader chosen). From there it goes to INTRO_PASSWORD, and then to
     * RE_INTRO_PASSWORD, SELECT_TRIBUTER_CIV followed by MAKE_OFFER, or VIEW_OFFER.
     */
    private static final int INIT_STATE = 0;
    private static final int SELECTED_FILE = 1;
    private static final int SELECTED_CIV = 2;
    private static final int INTRO_PASSWORD = 3;
    private static final int RE_INTRO_PASSWORD = 4;
    private static final int MAKE_OFFER = 5;
    private static final int VIEW_OFFER = 6;
    private static final int SELECT_TRIBUTER_CIV = 7;   

    
    /**
     * The action picked with the first three radio buttons on the SELECTED_CIV screen. After a
     * correct password in INTRO_PASSWORD, it decides which state comes next.
     */
    private static final int NO_ACTION = 0;
    private static final int SET_PASSWORD_ACTION = 1;
    private static final int MAKE_BARTER_ACTION = 2;
    private static final int VIEW_BARTER_ACTION = 3;
    
    /**
     * Set only while the state is SELECTED_CIV and never reset when going back, so it holds the
     * most recent choice made on that screen.
     */
    private int action = NO_ACTION;
    /**
     * True when the chosen leader has no password yet. INTRO_PASSWORD then asks for a new password
     * without checking the file, and RE_INTRO_PASSWORD requires the second entry to match before
     * saving.
     */
    private boolean firstPassword = false;
    
    private int state = INIT_STATE;
    
    /**
     * Null until a file loads in INIT_STATE. Every later state reads from it, so those states can
     * only be reached after a successful load.
     */
    private SavedGameFile file = null;
    /**
     * matching[j] is the file's leader index for radio button j, because buttons skip leaders with
     * empty names. With names {"", "A", "", "B"}, button 0 shows A with matching[0]=1 and button 1
     * shows B with matching[1]=3.
     */
    private int[] matching = new int[7];
    
    /**
     * Leader names as read from the file, indexed by file leader index. Filled in SELECTED_FILE
     * and reused for the greeting and the tributer list.
     */
    private String[] names = null;
    
    /**
     * First entry of a new password, kept until RE_INTRO_PASSWORD compares the confirmation
     * against it.
     */
    private String tempPassword;
    /**
     * The seven radio buttons in array form so loops can index them. The first three also serve as
     * the action choices on the SELECTED_CIV screen.
     */
    private JRadioButton[] jRadioButtonArray;
    private int language = ENGLISH;
    /**
     * File leader index of the user's own leader, not a button index. It is used for password
     * calls and for filtering offers.
     */
    private int civSelected;
    
    /**
     * Offer built up over several steps: the demander is set in SELECTED_FILE, the tributer in
     * SELECT_TRIBUTER_CIV, and turn, signature and gold in MAKE_OFFER. VIEW_OFFER reads into its
     * own local Offer instead.
     */
    private Offer offer = new Offer();

    public Launcher() {
        initComponents();
        state = INIT_STATE;
        jRadioButtonArray = new JRadioButton[7];
        jRadioButtonArray[0] = jRadioButton1;
        jRadioButtonArray[1] = jRadioButton2;
        jRadioButtonArray[2] = jRadioButton3;
        jRadioButtonArray[3] = jRadioButton4;
        jRadioButtonArray[4] = jRadioButton5;
        jRadioButtonArray[5] = jRadioButton6;
        jRadioButtonArray[6] = jRadioButton7;
        // Fills the combo in the current language. hideAll later replaces its model on every
        // render.
        languageComboBox.setVisible(true);
        languageComboBox.removeAllItems();
        languageComboBox.addItem(STR_ENGLISH[language]);
        languageComboBox.addItem(STR_SPANISH[language]);
        // At INIT_STATE this shows the welcome prompt through hideAll, with Prev disabled and Next
        // enabled.
        setState();
    }
    
    /**
     * Information dialog whose title and message are both the localized "done" text.
     */
    private void showDone(){
        JOptionPane.showMessageDialog(null,
                                    STR_DONE[language],
                                    STR_DONE[language],
                                    JOptionPane.INFORMATION_MESSAGE
                                    );
    }   
    
    /**
     * Resets the window to a bare base that each setState case builds on. It hides the radio
     * buttons, label and password field, and relocalizes the navigation controls. Prev is enabled
     * outside INIT_STATE; Next stays disabled until a radio click or typed text enables it.
     */
    private void hideAll(){
        for (int i=0; i < jRadioButtonArray.length; i++){
            jRadioButtonArray[i].setVisible(false);
            jRadioButtonArray[i].setSelected(false);
        }
        label.setVisible(false);
        if (state != INIT_STATE){
            buttonPrev.setEnabled(true);
            buttonNext.setEnabled(false);
        }else{
            buttonPrev.setEnabled(false);
            buttonNext.setEnabled(true);
        }
        buttonNext.setText(STR_BUTTON_NEXT[language]);
        buttonPrev.setText(STR_BUTTON_PREV[language]);
        labelLanguage.setText(STR_LANGUAGE[language]);
        labelLanguage.setVisible(true);
        languageComboBox.setVisible(true);
        // Refilling the combo lets the reference comparison in languageComboBoxActionPerformed
        // match the current language's strings. The new model is handed over with the current
        // language selected, so no action event fires and the choice is kept.
        DefaultComboBoxModel items = new DefaultComboBoxModel(new String[]{STR_ENGLISH[language], STR_SPANISH[language]});
        items.setSelectedItem(items.getElementAt(language));
        languageComboBox.setModel(items);
        // Hidden here; only the two password states show it again.
        textField.setVisible(false);
    }

    /**
     * Builds the fixed window: absolute-positioned controls on a panel with a null layout, each
     * control's listener wired to its handler, then a 600x390 window centered on screen.
     */
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jRadioButton1 = new JRadioButton();
        jRadioButton2 = new JRadioButton();
        jRadioButton3 = new JRadioButton();
        buttonNext = new JButton();
        buttonPrev = new JButton();
        label = new JLabel();
        jRadioButton4 = new JRadioButton();
        jRadioButton5 = new JRadioButton();
        jRadioButton6 = new JRadioButton();
        jRadioButton7 = new JRadioButton();
        textField = new JPasswordField();
        labelLanguage = new JLabel();
        languageComboBox = new JComboBox();

        setTitle("CIV2 PBEM DIPLOMACY");
        setResizable(false);
        // Closing the window ends the program through exitForm.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });

        jPanel1.setLayout(null);

        jPanel1.setPreferredSize(new Dimension(600, 440));
        jLabel1.setFont(new Font("Dialog", Font.BOLD, 24));
        jLabel1.setText("CIV2 PBEM DIPLOMACY Utility");
        jPanel1.add(jLabel1);
        jLabel1.setBounds(100, 20, 370, 40);

        jRadioButton1.setText("Set Password");
        buttonGroup1.add(jRadioButton1);
        jRadioButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton1ActionPerformed(evt);
            }
        });

        jPanel1.add(jRadioButton1);
        jRadioButton1.setBounds(40, 90, 160, 24);

        jRadioButton2.setText("Make Barter");
        buttonGroup1.add(jRadioButton2);
        jRadioButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton2ActionPerformed(evt);
            }
        });

        jPanel1.add(jRadioButton2);
        jRadioButton2.setBounds(230, 90, 180, 24);

        jRadioButton3.setText("Accept Barter");
        buttonGroup1.add(jRadioButton3);
        jRadioButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton3ActionPerformed(evt);
            }
        });

        jPanel1.add(jRadioButton3);
        jRadioButton3.setBounds(420, 90, 160, 24);

        buttonNext.setText("Next>>");
        buttonNext.setAutoscrolls(true);
        // Disabled here, but the constructor's setState at INIT_STATE re-enables it through
        // hideAll.
        buttonNext.setEnabled(false);
        buttonNext.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonNextActionPerformed(evt);
            }
        });

        jPanel1.add(buttonNext);
        buttonNext.setBounds(510, 330, 74, 26);

        buttonPrev.setText("<<Prev");
        buttonPrev.setEnabled(false);
        buttonPrev.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonPrevActionPerformed(evt);
            }
        });

        jPanel1.add(buttonPrev);
        buttonPrev.setBounds(10, 330, 74, 26);

        label.setText("First of all, we're going to load the save file");
        jPanel1.add(label);
        label.setBounds(120, 246, 330, 20);

        jRadioButton4.setText("jRadioButton4");
        buttonGroup1.add(jRadioButton4);
        jRadioButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton4ActionPerformed(evt);
            }
        });

        jPanel1.add(jRadioButton4);
        jRadioButton4.setBounds(40, 140, 170, 24);

        jRadioButton5.setText("jRadioButton5");
        buttonGroup1.add(jRadioButton5);
        jRadioButton5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton5ActionPerformed(evt);
            }
        });

        jPanel1.add(jRadioButton5);
        jRadioButton5.setBounds(230, 140, 170, 24);

        jRadioButton6.setText("jRadioButton6");
        buttonGroup1.add(jRadioButton6);
        jRadioButton6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton6ActionPerformed(evt);
            }
        });

        jPanel1.add(jRadioButton6);
        jRadioButton6.setBounds(420, 140, 170, 24);

        jRadioButton7.setText("jRadioButton7");
        buttonGroup1.add(jRadioButton7);
        jRadioButton7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton7ActionPerformed(evt);
            }
        });

        jPanel1.add(jRadioButton7);
        jRadioButton7.setBounds(40, 190, 180, 24);

        // Runs on key release, so the field already contains the typed character when it is
        // checked.
        textField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                textFieldTextChange(evt);
            }
        });

        jPanel1.add(textField);
        textField.setBounds(10, 290, 570, 20);

        labelLanguage.setText("Language");
        jPanel1.add(labelLanguage);
        labelLanguage.setBounds(120, 330, 120, 16);

        languageComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                languageComboBoxActionPerformed(evt);
            }
        });

        jPanel1.add(languageComboBox);
        languageComboBox.setBounds(270, 330, 120, 25);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        // pack sizes the window from the panel's preferred 600x440, then setSize overrides that
        // with 600x390. The window is centered on that final size; on a 1920x1080 screen it lands
        // at (660, 345).
        pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setSize(new Dimension(600, 390));
        setLocation((screenSize.width - 600) / 2, (screenSize.height - 390) / 2);
    }

    /**
     * Compares the selected item by reference with the current language's two strings. The first
     * item selects English, the second Spanish, and the current state is then re-rendered in that
     * language. Any other item, such as null, leaves the language unchanged.
     */
    private void languageComboBoxActionPerformed(ActionEvent evt) {
        if (languageComboBox.getSelectedItem() == STR_ENGLISH[language]){
            language = ENGLISH;
            setState();
        }else if (languageComboBox.getSelectedItem() == STR_SPANISH[language]){
            language = SPANISH;
            setState();
        }
    }

    /**
     * Next is enabled only while the password field holds at least one character. Clearing the
     * field disables it again.
     */
    final void textFieldTextChange(KeyEvent evt) {
        if (new String(textField.getPassword()).length() > 0)
            buttonNext.setEnabled(true);
        else
            buttonNext.setEnabled(false);
    }

    /**
     * Buttons 4 to 7 only ever appear as leader choices, so clicking one just allows moving on.
     */
    private void jRadioButton7ActionPerformed(ActionEvent evt) {
            buttonNext.setEnabled(true);
    }

    private void jRadioButton6ActionPerformed(ActionEvent evt) {
            buttonNext.setEnabled(true);
    }

    private void jRadioButton5ActionPerformed(ActionEvent evt) {
            buttonNext.setEnabled(true);
    }

    private void jRadioButton4ActionPerformed(ActionEvent evt) {
            buttonNext.setEnabled(true);
    }

    /**
     * Steps back one level. The password, offer and tributer screens all return to the action
     * screen. INIT_STATE and RE_INTRO_PASSWORD have no case, so Prev leaves them unchanged.
     */
    private void buttonPrevActionPerformed(ActionEvent evt) {
        switch(state){
            case SELECTED_FILE:
                state = INIT_STATE;
                setState();
                break;
            case SELECTED_CIV:
                state = SELECTED_FILE;
                setState();
                break;
            case INTRO_PASSWORD:
            case MAKE_OFFER:
            case VIEW_OFFER:
            case SELECT_TRIBUTER_CIV:
                state = SELECTED_CIV;
                setState();
                break;
        }
    }

    /**
     * Acts on the current screen, picks the next state and calls setState to render it. The
     * chooser created at the top is only used by the INIT_STATE case.
     */
    private void buttonNextActionPerformed(ActionEvent evt) {
        
        JFileChooser chooser = new JFileChooser();
        
        switch(state){
            case INIT_STATE:
                int returnVal = chooser.showOpenDialog(this);
                if (returnVal == JFileChooser.APPROVE_OPTION){
                    try{
                        // Loading can fail five ways. Each failure shows its own localized error
                        // and stays at INIT_STATE, so file keeps its previous value.
                        file = new SavedGameFile(chooser.getSelectedFile());
                        state = SELECTED_FILE;
                    } catch (FileNotFoundException e){
                        JOptionPane.showMessageDialog(null,
                                                      STR_FILE_NOT_FOUND_ERROR[language],
                                                      STR_ERROR[language],
                                                      JOptionPane.ERROR_MESSAGE);
                        state = INIT_STATE;
                    } catch (IOException e){
                        JOptionPane.showMessageDialog(null, 
                                                      STR_IO_ERROR[language],
                                                      STR_ERROR[language],
                                                      JOptionPane.ERROR_MESSAGE);
                        state = INIT_STATE;
                    } catch (NotNetFormatException e){
                        JOptionPane.showMessageDialog(null, 
                                                      STR_NO_NET_ERROR[language],
                                                      STR_ERROR[language],
                                                      JOptionPane.ERROR_MESSAGE);
                        state = INIT_STATE;
                    } catch (NotRulesFileFoundException e){
                        JOptionPane.showMessageDialog(null, 
                                                      STR_RULES_NOT_FOUND_ERROR[language],
                                                      STR_ERROR[language],
                                                      JOptionPane.ERROR_MESSAGE);
                        state = INIT_STATE;
                    } catch (NotRulesFormatException e){
                        JOptionPane.showMessageDialog(null, 
                                                      STR_RULES_BAD_FORMAT_ERROR[language],
                                                      STR_ERROR[language],
                                                      JOptionPane.ERROR_MESSAGE);
                        state = INIT_STATE;
                    }
                    // Only runs when the open dialog is approved. A cancel leaves the screen and
                    // state untouched.
                    setState();
                }
                break;
            case SELECTED_FILE:
                // Maps the selected button back to a file leader index through matching. Buttons
                // share one group, so at most one is selected. If none is, the previous values are
                // kept.
                for (int i=0; i < 7; i++)
                    if (jRadioButtonArray[i].isSelected()){
                        // The user's own leader becomes the offer's demander, the side that makes
                        // the offer.
                        offer.setCivDemmander(matching[i]);
                        civSelected = matching[i];
                    }
                state = SELECTED_CIV;
                setState();
                break;
            case SELECTED_CIV:
                try{
                    // An unprotected leader can only continue with Set Password, which is treated
                    // as a first password. Make or View barter shows an error and goes back to the
                    // leader list. A protected leader is asked for the existing password before
                    // any action.
                    if (!file.isPasswordProtected(civSelected)){
                        if (jRadioButton1.isSelected()){
                            if (action == SET_PASSWORD_ACTION){
                                firstPassword = true;
                                state = INTRO_PASSWORD; 
                            }
                        }else{
                            JOptionPane.showMessageDialog(null,
                                                          STR_NO_DIP_WITHOUT_PASSWORD[language],
                                                          STR_ERROR[language],
                                                          JOptionPane.ERROR_MESSAGE);
                            state = SELECTED_FILE;
                        }
                    }else{
                        firstPassword = false;
                        state = INTRO_PASSWORD;
                    }
                 }catch (IOException e){
                     JOptionPane.showMessageDialog(null, 
                                                   STR_IO_ERROR[language],
                                                   STR_ERROR[language],
                                                   JOptionPane.ERROR_MESSAGE);
                     state = INIT_STATE;                       
                 }
                 setState();
                 break;
            case INTRO_PASSWORD:
                // Captured before setState, because rendering the next password screen clears the
                // field.
                tempPassword = new String(textField.getPassword());
                // A first password skips the file check and goes straight to confirmation. Every
                // other case must match the stored password first.
                if (action == SET_PASSWORD_ACTION && firstPassword)
                    state = RE_INTRO_PASSWORD;
                else{                
                    try{
                        // A wrong password keeps the state at INTRO_PASSWORD, and setState clears
                        // the field for another try.
                        if (!file.equalPassword(civSelected, tempPassword)){
                           JOptionPane.showMessageDialog(null,
                                                      STR_PASSWORD_ERROR[language],
                                                      STR_ERROR[language],
                                                      JOptionPane.ERROR_MESSAGE);                            
                            state = INTRO_PASSWORD;
                        }else{
                            // After a correct password: Set Password asks for the new one in
                            // RE_INTRO_PASSWORD with firstPassword false, so no match is needed.
                            // Make barter goes on to pick the other leader, and View barter opens
                            // an offer file.
                            switch(action){
                               case SET_PASSWORD_ACTION:
                                state = RE_INTRO_PASSWORD;
                                break;
                               case MAKE_BARTER_ACTION:
                                state = SELECT_TRIBUTER_CIV;
                                break;
                               case VIEW_BARTER_ACTION:
                                state = VIEW_OFFER;
                                break;
                            }
                        }
                  }catch (IOException e){
                      JOptionPane.showMessageDialog(null, 
                                                    STR_IO_ERROR[language],
                                                    STR_ERROR[language],
                                                    JOptionPane.ERROR_MESSAGE);                             
                      state = SELECTED_CIV;
                  }catch (NotPasswordProtectedException e){
                      JOptionPane.showMessageDialog(null, 
                                                    STR_INTERNAL_ERROR[language],
                                                    STR_ERROR[language],
                                                    JOptionPane.ERROR_MESSAGE);                   
                      state = SELECTED_CIV;
                  }
               }
               setState();
              break;
            case RE_INTRO_PASSWORD:
               // Second password entry, read from the same field after it was cleared.
               String tempPassword2 = new String(textField.getPassword());
               try{
                   // On a first password, the new one is saved only if both entries match; "abc"
                   // then "abd" shows the mismatch error and writes nothing. When changing a
                   // verified password, the single new entry is saved directly.
                   if (firstPassword && !tempPassword2.equals(tempPassword)){
                       JOptionPane.showMessageDialog(null,
                                                     STR_NOT_MATCH_PASSWORD[language],
                                                     STR_ERROR[language],
                                                     JOptionPane.ERROR_MESSAGE);                                
                   }else{
                       file.setPassword(civSelected, tempPassword2);
                       // Cleared after saving so that later passes through this leader's screens
                       // use the verify-then-change path.
                       firstPassword = false;
                       showDone();
                   }
               }catch (IOException e){
                   JOptionPane.showMessageDialog(null, 
                                                 STR_IO_ERROR[language],
                                                 STR_ERROR[language],
                                                 JOptionPane.ERROR_MESSAGE);                          
                    
               }
               // Goes back to the action screen after a save, a mismatch or an I/O error.
               state = SELECTED_CIV;
               setState();
               break;
             case SELECT_TRIBUTER_CIV:
                    // Finds the first selected button and maps it through matching, which the
                    // SELECT_TRIBUTER_CIV rendering filled with leader indexes.
                    int i=0; while (i < 7 && !jRadioButtonArray[i].isSelected()) i++;
                    // The tributer is the leader the offer is addressed to. VIEW_OFFER only shows
                    // an offer whose tributer equals the viewer's civSelected.
                    offer.setCivTributer(matching[i]);
                    state = MAKE_OFFER;
                    setState();
                 break;
          }
    }
     
    /**
     * Buttons 1 to 3 record an action only on the action screen. On the leader and tributer
     * screens they just enable Next, like buttons 4 to 7.
     */
    private void jRadioButton3ActionPerformed(ActionEvent evt) {
        if (state == SELECTED_CIV)
            action = VIEW_BARTER_ACTION;
        buttonNext.setEnabled(true);
    }

    private void jRadioButton2ActionPerformed(ActionEvent evt) {
        if (state == SELECTED_CIV)
            action = MAKE_BARTER_ACTION;
        buttonNext.setEnabled(true);
    }

    private void jRadioButton1ActionPerformed(ActionEvent evt) {
        if (state == SELECTED_CIV)
            action = SET_PASSWORD_ACTION;
        buttonNext.setEnabled(true);
    }

    /** Exit the Application */
    final void exitForm(WindowEvent evt) {
        System.exit(0);
    }

    /** Updates the window for the current state */
    private void setState(){
        JFileChooser chooser = new JFileChooser();
        DiplomaticDialog dialog = new DiplomaticDialog(this,true);
        
        switch(state){
            case INIT_STATE:
                hideAll();
                label.setVisible(true);
                label.setText(STR_WELCOME[language]);
                break;
            case SELECTED_FILE:
                // j counts the buttons filled so far, so visible buttons stay packed from index 0.
                int j = 0;
                hideAll();
                label.setVisible(true);
                label.setText(STR_SELECT_LEADER_NAME[language]);
                try{
                    names = file.getLeadersNames();
                    for (int i=0; i < names.length; i++){
                        // Leaders with empty names are skipped, so they get no button and no
                        // matching entry.
                        if (names[i].length() > 0){
                            jRadioButtonArray[j].setText(names[i] + " (" + file.getTribeName(i) + ")");
                            jRadioButtonArray[j].setVisible(true);
                            jRadioButtonArray[j].setEnabled(true);
                            matching[j] = i;
                            j++;
                        }
                    }
                }catch (IOException e){
                    JOptionPane.showMessageDialog(null, 
                                                  STR_IO_ERROR[language],
                                                  STR_ERROR[language],
                                                  JOptionPane.ERROR_MESSAGE);
                    // On an I/O error, state is reset and setState is called again to render the
                    // welcome screen.
                    state = INIT_STATE;
                    setState();
                }
                break;
            case SELECTED_CIV:
                hideAll();
                // civSelected is a file index, so it indexes names directly.
                label.setText(STR_WELCOME_LEADER[language] + names[civSelected]);
                label.setVisible(true);
                // Buttons 1 to 3 are reused as action choices. Their texts are reset here because
                // SELECTED_FILE wrote leader names into them.
                jRadioButton1.setVisible(true);
                jRadioButton2.setVisible(true);
                jRadioButton3.setVisible(true);
                jRadioButton1.setText(STR_SET_PASSWORD[language]);
                jRadioButton2.setText(STR_MAKE_BARTER[language]);
                jRadioButton3.setText(STR_VIEW_BARTER[language]);
                break;
            case INTRO_PASSWORD:
                hideAll();
                // firstPassword chooses between asking for a new password and asking for the
                // existing one.
                if (firstPassword)
                    label.setText(STR_FIRST_PASSWORD[language]);
                else
                    label.setText(STR_PASSWORD[language]);
                label.setVisible(true);
                textField.setVisible(true);
                textField.setEditable(true);
                // Cleared so an earlier entry never carries over. Next stays disabled from hideAll
                // until something is typed.
                textField.setText("");
                break;
            case RE_INTRO_PASSWORD:
                hideAll();
                // With firstPassword this asks for confirmation. Otherwise the old password was
                // just verified, so it asks for the new one.
                if (firstPassword)
                    label.setText(STR_CONFIRM_PASSWORD[language]);
                else
                    label.setText(STR_FIRST_PASSWORD[language]);
                label.setVisible(true);
                textField.setVisible(true);
                textField.setEditable(true);
                textField.setText("");
                break;
            case MAKE_OFFER:
                try{
                    // Only when the dialog's show returns true does the user choose a file to save
                    // the offer into.
                    if (dialog.show(offer, file, language)){
                        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION){
                            // try-with-resources closes the stream, and truncate(0) makes sure the
                            // target file starts empty before the offer is written.
                            try (FileOutputStream f = new FileOutputStream(chooser.getSelectedFile())){
                                f.getChannel().truncate(0);
                                ObjectOutputStream p = new ObjectOutputStream(f);
                                // Prepare offer
                                offer.setTurnGame(file.getTurnNumber());
                                offer.setSignature(file.getSignature());
                                offer.setGoldDemmander(file.getMoney(offer.getCivDemmander()));
                                offer.setGoldTributer(file.getMoney(offer.getCivTributer()));
                                // Written with writeExternal directly rather than writeObject, so
                                // the reading side must call readExternal in the same way, as
                                // VIEW_OFFER does.
                                offer.writeExternal(p);
                                p.close();
                                showDone();
                            }
                        }
                    }
                }catch (IOException e){
                   JOptionPane.showMessageDialog(null, 
                                                  STR_IO_ERROR[language],
                                                  STR_ERROR[language],
                                                  JOptionPane.ERROR_MESSAGE);    
                }catch (SecurityException e){
                   JOptionPane.showMessageDialog(null, 
                                                  STR_SECURITY_ERROR[language],
                                                  STR_ERROR[language],
                                                  JOptionPane.ERROR_MESSAGE);    
                }
                // Goes back to the action screen after a save, a cancelled dialog or a caught
                // error.
                state = SELECTED_CIV;
                setState();
                break;
            case VIEW_OFFER:
                if (chooser.showOpenDialog(this) ==  JFileChooser.APPROVE_OPTION){
                   try (FileInputStream in = new FileInputStream(chooser.getSelectedFile());
                        ObjectInputStream p = new ObjectInputStream(in)){
                       // This local Offer hides the field, so reading a file never overwrites an
                       // offer being built.
                       Offer offer = new Offer();
                       offer.readExternal(p);
                       // Only the leader named as tributer may view the offer; any other leader
                       // gets the "not for you" error.
                       if (offer.getCivTributer() != civSelected){
                           JOptionPane.showMessageDialog(null,
                                              STR_NOT_FOR_YOU[language],
                                              STR_ERROR[language],
                                              JOptionPane.ERROR_MESSAGE);                                 
                       }else{
                           // When checkOffer fails, checkOfferObsolecence picks the message: false
                           // gives the obsolete-offer error, true gives the error about demands
                           // the leader cannot meet.
                           if (!file.checkOffer(offer)){
                               if (!file.checkOfferObsolecence(offer))
                                   JOptionPane.showMessageDialog(null,
                                              STR_NOT_NEW_OFFER_ERROR[language],
                                              STR_ERROR[language],
                                              JOptionPane.ERROR_MESSAGE);                                                               
                               else
                                   JOptionPane.showMessageDialog(null,
                                              STR_NOT_GOOD_OFFER_ERROR[language],
                                              STR_ERROR[language],
                                              JOptionPane.ERROR_MESSAGE);                                                               
                                  
                          }else{
                               // Builds the offer text: the demander's name, what the demander
                               // gives (gold, one treaty, techs), then what is demanded from the
                               // tributer (gold and techs).
                               String text = STR_FIRST_OFFER[language];
                               text += file.getLeadersNames()[offer.getCivDemmander()] + STR_SECOND_OFFER[language];
                               // Gold transfer
                               text += offer.getGoldDemmanderTributer() + STR_GOLD[language]+ STR_NEW_LINE;
                               // Treaty
                               if (offer.getPeace())
                                   text += STR_PEACE_TEATRY[language]+STR_NEW_LINE;
                               else if (offer.getAlliance())
                                   text += STR_ALLIANCE_TEATRY[language]+STR_NEW_LINE;
                               else if (offer.getCeaseFire())
                                   text += STR_CEASE_FIRE_TEATRY[language]+STR_NEW_LINE;
                               // Techs
                               int[] techDemmanderTributer = offer.getTechDemmanderTributer();
                               // A null tech array means no techs are listed for that direction.
                               if (techDemmanderTributer != null){
                                   for (int i=0; i < techDemmanderTributer.length; i++){
                                       text += STR_SECRET_OF[language];
                                       text += file.getTechName(techDemmanderTributer[i]);
                                       text += STR_NEW_LINE;
                                   }
                               }
                               text+=STR_THIRD_OFFER[language];
                               text += STR_FOUR_OFFER[language]+ file.getLeadersNames()[offer.getCivTributer()]+STR_NEW_LINE;
                               // Gold
                               text += offer.getGoldTributerDemmander()+ STR_GOLD[language]+STR_NEW_LINE;
                                 // Techs
                               int[] techTributerDemmander = offer.getTechTributerDemmander();
                               if (techTributerDemmander != null){
                                   for (int i=0; i < techTributerDemmander.length; i++)
                                      text += STR_SECRET_OF[language] + file.getTechName(techTributerDemmander[i]) + STR_NEW_LINE;
                               }
                               // Only Yes applies the offer to the loaded file through setOffer.
                               // No or closing the dialog leaves the file unchanged.
                               if (JOptionPane.showConfirmDialog(
                                               null,text,
                                               STR_DO_YOU_ACCEPT[language],
                                               JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION){
                                   file.setOffer(offer);
                                   showDone();
                               }
                            }
                       }
                   }   
                   catch(IOException e){
                       JOptionPane.showMessageDialog(null,
                                              STR_IO_ERROR[language],
                                              STR_ERROR[language],
                                              JOptionPane.ERROR_MESSAGE);                    
                    }
                   catch(ClassNotFoundException e){
                       JOptionPane.showMessageDialog(null,
                                              STR_IO_ERROR[language],
                                              STR_ERROR[language],
                                              JOptionPane.ERROR_MESSAGE);                    
                    }

                   catch(SecurityException e){
                       JOptionPane.showMessageDialog(null,
                                              STR_SECURITY_ERROR[language],
                                              STR_ERROR[language],
                                              JOptionPane.ERROR_MESSAGE);                    
                   }
                   catch(NotOfferCheckedException e){
                       JOptionPane.showMessageDialog(null,
                                              STR_NOT_GOOD_OFFER_ERROR[language],
                                              STR_ERROR[language],
                                              JOptionPane.ERROR_MESSAGE);                    
                   }
                }
                // Goes back to the action screen after any of these outcomes, including a
                // cancelled chooser.
                state = SELECTED_CIV;
                setState();                
                break;
            // Lists the leaders returned by getCivsMeet for the user's leader, skipping empty
            // names. If it returns {3, 5} and names[5] is empty, button 0 shows leader 3 with
            // matching[0]=3.
            case SELECT_TRIBUTER_CIV:
                int[] temp;
                hideAll();
                label.setText(STR_OPPOSITE_LEADER[language]);
                label.setVisible(true);
                // j was declared in the SELECTED_FILE case. A local declared in a switch block
                // stays in scope for later cases, but it has to be assigned before use, as it is
                // here.
                j = 0;
                try{
                    temp = file.getCivsMeet(civSelected);
                    for (int i=0; i<temp.length; i++){
                        if (names[temp[i]].length() > 0){
                            matching[j] = temp[i];
                            jRadioButtonArray[j].setText(names[temp[i]] + " (" + file.getTribeName(temp[i]) + ")");
                            jRadioButtonArray[j].setVisible(true);
                            j++;
                        }
                    }
                }catch (IOException e){
                    JOptionPane.showMessageDialog(null, 
                                                  STR_IO_ERROR[language],
                                                  STR_ERROR[language],
                                                  JOptionPane.ERROR_MESSAGE);                
                }
                break;
         }
    }
    
    // Variables declaration
    private JPanel jPanel1;
    /**
     * The single prompt line, whose text changes with each state.
     */
    private JLabel label;
    private JLabel labelLanguage;
    private ButtonGroup buttonGroup1;
    /**
     * Its model is replaced in hideAll on every render, with the current language selected.
     */
    private JComboBox languageComboBox;
    private JRadioButton jRadioButton7;
    private JRadioButton jRadioButton6;
    private JRadioButton jRadioButton5;
    private JRadioButton jRadioButton4;
    private JRadioButton jRadioButton3;
    private JRadioButton jRadioButton2;
    private JRadioButton jRadioButton1;
    /**
     * Holds both password entries in turn, and is cleared between them by setState.
     */
    private JPasswordField textField;
    private JLabel jLabel1;
    private JButton buttonPrev;
    private JButton buttonNext;
    // End of variables declaration
    
    /** Starts the application */
    public static void main(String args[]){
        try{
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }catch (Exception e) { }
        new Launcher().show();
    }
}
