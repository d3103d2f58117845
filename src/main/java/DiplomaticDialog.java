/*
 * Builds and runs a modal Swing form in which one civilization drafts a diplomatic offer to
 * another from a saved game: the gold each side pays, the technologies each side hands over, and a
 * treaty. show stores the offer, saved game and language, then inizialite fills the labels, both
 * tech combo boxes and the treaty choices from the saved game before the dialog appears. The Add
 * and Remove buttons move tech names between each combo and its list. Ok parses the gold fields,
 * checks them against the treasuries, turns the chosen names back into tech numbers and writes
 * everything into the offer. show then returns whether Ok closed the dialog.
 */
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Offer from a civilization to an other
 */
public class DiplomaticDialog extends JDialog {
	/** Saved game the offer refers to */
	private SavedGameFile file;	

	/**
	 * Offer being edited; its civ numbers drive every lookup in inizialite, and the Ok handler
	 * writes the chosen gold, techs and treaty into it.
	 */
	private Offer offer;	
	
	/**
	 * Value returned by show; set true only when Ok passes validation, and false on Cancel.
	 */
	private boolean buttonOkPush=false;
	
	/**
	 * Tech names picked for the demmander side, in the order shown in techFieldDemmander; they are
	 * the same String objects held by techComboBoxDemmander, which lets the Ok handler find each
	 * name's combo position by reference.
	 */
	private ArrayList techArrayDemmander=new ArrayList();
	/**
	 * Tech names picked for the tributer side, shown in techFieldTributer and taken from
	 * techComboBoxTributer in the same way.
	 */
	private ArrayList techArrayTributer=new ArrayList();
	
	/**
	 * Entry k holds the tech number shown as item k of techComboBoxDemmander; inizialite writes it
	 * in step with each addItem call.
	 */
	private int[] matchingDemmander=new int[104];
	/**
	 * Entry k holds the tech number shown as item k of techComboBoxTributer.
	 */
	private int[] matchingTributer=new int[104];
	
	/**
	 * Index into every STR_ array below; each array has two elements, so only 0 and 1 are valid.
	 */
	private int language=Launcher.ENGLISH; 
	
	/**
	 * Each STR_ array holds an English text and a Spanish one, picked by language.
	 */
	private static final String[] STR_NONE={"NONE","NADA"};
	private static final String[] STR_CEASE_FIRE={"CEASE FIRE","TREGUA"};
	private static final String[] STR_PEACE={"PEACE","PAZ"};
	private static final String[] STR_ALLIANCE={"ALLIANCE","ALIANZA"};
	
	private static final String[] STR_GOLD_OFFER={"Your gold offer:","Oro que ofreces"};
	private static final String[] STR_TECH_OFFER={"You offer:","Ofreces:"};
	private static final String[] STR_TECH_OFFERED={"You offer:","Tu ofreces"};
	private static final String[] STR_MAXIMUM={"Maximum ","M\u00E1ximo "};
	private static final String[] STR_MAKE={"Make ","Firmar "};

	private static final String[] STR_GOLD_DEMMAND={"Your demmand some gold:","Demandas oro:"};
	private static final String[] STR_TECH_DEMMAND={"You demmand:","Tu demandas"};	
	private static final String[] STR_TECH_DEMMANDED={"You demmand:","Tu demandas:"};
	
	private static final String[] STR_UNKNOW={"unknow","desconocido"};
	
	private static final String[] STR_INCORRECT_GOLD_OFFER={"Incorrect amount of offered gold","Cantidad de oro ofrecida incorrecta"};
	private static final String[] STR_INCORRECT_GOLD_DEMMAND={"Incorrect amount of demmanded gold","Cantidad de oro demandada incorrecta"};
	private static final String[] STR_UNKNOW_ERROR={"Unknow Error","Error desconocido"};
	private static final String[] STR_ERROR={"Error","Error"};
	
	private static final String[] STR_BUTTON_OK={"Ok","Si"};
	private static final String[] STR_BUTTON_CANCEL={"Cancel","Cancelar"};
	private static final String[] STR_BUTTON_ADD={"Add","A\u00F1adir"};
	private static final String[] STR_BUTTON_REMOVE={"Remove","Quitar"};
	
	private static final String[] STR_CURRENT_CEASE_FIRE={"Current:Cease Fire","Actual:Tregua"};
	private static final String[] STR_CURRENT_PEACE={"Current:Peace","Actual:Paz"};
	private static final String[] STR_CURRENT_ALLIANCE={"Current:Alliance","Actual:Alianza"};
	private static final String[] STR_CURRENT_NONE={"Current:None","Actual:Ninguno"};
	 
	/**
	 * Builds all components once; the texts and choices are filled later by show through
	 * inizialite.
	 */
	public DiplomaticDialog(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
	}
	
	/**
	 * Shows the dialog with Launcher.ENGLISH as the language.
	 */
	public boolean show(Offer o, SavedGameFile saved) throws IOException {
		return show(o, saved, Launcher.ENGLISH);
	}
	
	/**
	 * Order matters: offer, file and language must be set before inizialite reads them. For a
	 * modal dialog super.show blocks until Ok, Cancel or the window close hides it, so
	 * buttonOkPush is then settled; a non-modal dialog returns at once with the flag as it stood.
	 */
	public boolean show(Offer o, SavedGameFile saved, int lang) throws IOException {
		offer=o;
		file=saved;
		language=lang;
		inizialite();
		super.show();
		return buttonOkPush;
	}
	
	/**
	 * Fills every text from the STR_ arrays and rebuilds both tech combos and the treaty combo
	 * from the saved game; an IOException from the saved-game reads propagates to the caller of
	 * show.
	 */
	private void inizialite() throws IOException{
		
		buttonOk.setText(DiplomaticDialog.STR_BUTTON_OK[language]);
		buttonCancel.setText(DiplomaticDialog.STR_BUTTON_CANCEL[language]);
		buttonAddTributer.setText(DiplomaticDialog.STR_BUTTON_ADD[language]);
		buttonAddDemmander.setText(DiplomaticDialog.STR_BUTTON_ADD[language]);
		buttonRemoveTributer.setText(DiplomaticDialog.STR_BUTTON_REMOVE[language]);
		buttonRemoveDemmander.setText(DiplomaticDialog.STR_BUTTON_REMOVE[language]);
		
		jLabel1.setText(DiplomaticDialog.STR_GOLD_OFFER[language]);
		jLabel2.setText(DiplomaticDialog.STR_TECH_OFFER[language]);
		jLabel4.setText(DiplomaticDialog.STR_TECH_OFFERED[language]);
		// The demmander's own treasury is always shown as its maximum.
		jLabel3.setText(DiplomaticDialog.STR_MAXIMUM[language]+file.getMoney(offer.getCivDemmander()));
		jLabel5.setText(DiplomaticDialog.STR_MAKE[language]);
		
		jLabel6.setText(DiplomaticDialog.STR_GOLD_DEMMAND[language]);
		jLabel8.setText(DiplomaticDialog.STR_TECH_DEMMAND[language]);
		jLabel9.setText(DiplomaticDialog.STR_TECH_DEMMANDED[language]);
		
		// Gold fields reset to 0 and both combos emptied before they are refilled for this offer.
		goldFieldDemmander.setText("0");
		goldFieldTributer.setText("0");
		techComboBoxDemmander.removeAllItems();
		techComboBoxTributer.removeAllItems();
		// The other civ's treasury is shown only when there is an embassy between the two;
		// otherwise the maximum reads as unknown.
		if (file.hasEmbassy(offer.getCivDemmander(),offer.getCivTributer())){
			jLabel7.setText(DiplomaticDialog.STR_MAXIMUM[language]+file.getMoney(offer.getCivTributer()));
		}else{
			jLabel7.setText(DiplomaticDialog.STR_MAXIMUM[language]+DiplomaticDialog.STR_UNKNOW[language]);
		}
		
		// count is the next free combo position; matchingDemmander[count] is written just before
		// the item at that position is added, keeping the two aligned. Example: if the demmander
		// knows only techs 3 and 7, combo items 0 and 1 show their names and matchingDemmander
		// starts 3, 7.
		int count=0;
		if(!file.hasEmbassy(offer.getCivDemmander(),offer.getCivTributer())){
			// Tech numbers run from 1 to getTechCount inclusive.
			for (int i=1;i<=file.getTechCount();i++){
				if (file.isAdvance(offer.getCivDemmander(),i)){
					// Se puede implementar un check 
					matchingDemmander[count++]=i;
					techComboBoxDemmander.addItem(file.getTechName(i));
				}
			}
		}else{
			// With an embassy the list comes from getTechAdvantage for the demmander over the
			// tributer; a null result leaves the combo empty.
			int[] temp=file.getTechAdvantage(offer.getCivDemmander(),offer.getCivTributer());
			if (temp!=null){
				for (int i=0;i<temp.length;i++){
					matchingDemmander[count++]=temp[i];
					techComboBoxDemmander.addItem(file.getTechName(temp[i]));
				}
			}
		}
		
		// Reset so that matchingTributer is filled from position 0 in step with
		// techComboBoxTributer.
		count=0;
		if(!file.hasEmbassy(offer.getCivDemmander(),offer.getCivTributer())){
			// Without an embassy the tributer side lists whatever getTechLess returns for the
			// demmander's techs against getTechAll.
			int[] lessTech=file.getTechLess(file.getTechCiv(offer.getCivDemmander()),file.getTechAll());
			for (int i=0;i<lessTech.length;i++){
				// Se puede implementar un check 
				matchingTributer[count++]=lessTech[i];
				techComboBoxTributer.addItem(file.getTechName(lessTech[i]));
			}
		}else{
			// With an embassy the same call as the demmander side is made with the two civs
			// swapped.
			int[] temp=file.getTechAdvantage(offer.getCivTributer(),offer.getCivDemmander());
			if (temp!=null){
				for (int i=0;i<temp.length;i++){
					matchingTributer[count++]=temp[i];
					techComboBoxTributer.addItem(file.getTechName(temp[i]));
				}
			}
		}
		
		
		// NONE is always item 0, and the current-relation label reads None until a relation below
		// replaces it.
		teatryComboBox.removeAllItems();
		teatryComboBox.addItem(DiplomaticDialog.STR_NONE[language]);
		jLabel10.setText(DiplomaticDialog.STR_CURRENT_NONE[language]);
		
		// With neither peace nor alliance, peace and alliance are offered, and cease fire only
		// when one is not already in force. Example: under a current cease fire the items are
		// NONE, PEACE, ALLIANCE and the label shows the cease fire.
		if (!file.isPeace(offer.getCivDemmander(),offer.getCivTributer())&& !file.isAlliance(offer.getCivDemmander(),offer.getCivTributer())){
			teatryComboBox.addItem(DiplomaticDialog.STR_PEACE[language]);
			teatryComboBox.addItem(DiplomaticDialog.STR_ALLIANCE[language]);
			if (file.isCeaseFire(offer.getCivDemmander(),offer.getCivTributer())){
				jLabel10.setText(DiplomaticDialog.STR_CURRENT_CEASE_FIRE[language]);
			}else{
				teatryComboBox.addItem(DiplomaticDialog.STR_CEASE_FIRE[language]);
			}
			
		}else{
			// An existing alliance offers only peace; an existing peace offers only alliance.
			if (file.isAlliance(offer.getCivDemmander(),offer.getCivTributer())){
				teatryComboBox.addItem(DiplomaticDialog.STR_PEACE[language]);
				jLabel10.setText(DiplomaticDialog.STR_CURRENT_ALLIANCE[language]);
			}else{
				teatryComboBox.addItem(DiplomaticDialog.STR_ALLIANCE[language]);
				jLabel10.setText(DiplomaticDialog.STR_CURRENT_PEACE[language]);
			}
		}  
		
		// Starting on item 0 makes no treaty the default choice.
		teatryComboBox.setSelectedIndex(0);
		teatryComboBox.setVisible(true);		
		
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
        // Creates every component, then places each by absolute bounds and wires each button to
        // its handler.
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        goldFieldTributer = new JTextField();
        techComboBoxTributer = new JComboBox<>();
        buttonAddTributer = new JButton();
        jLabel4 = new JLabel();
        buttonCancel = new JButton();
        buttonOk = new JButton();
        jScrollPane1 = new JScrollPane();
        techFieldDemmander = new JList<>();
        jLabel5 = new JLabel();
        teatryComboBox = new JComboBox<>();
        jLabel6 = new JLabel();
        goldFieldDemmander = new JTextField();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        jScrollPane2 = new JScrollPane();
        techFieldTributer = new JList<>();
        jLabel9 = new JLabel();
        buttonRemoveTributer = new JButton();
        buttonRemoveDemmander = new JButton();
        techComboBoxDemmander = new JComboBox<>();
        buttonAddDemmander = new JButton();
        jLabel10 = new JLabel();

        // With a null layout each component appears only where its setBounds call puts it.
        getContentPane().setLayout(null);

        setTitle("Civ2 PBEM DIPLOMACY");
        setResizable(false);
        // Closing through the window frame goes to closeDialog, which leaves buttonOkPush
        // unchanged.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        jLabel1.setText("jLabel1");
        getContentPane().add(jLabel1);
        jLabel1.setBounds(50, 40, 160, 16);

        jLabel2.setText("jLabel2");
        getContentPane().add(jLabel2);
        jLabel2.setBounds(10, 150, 160, 16);

        jLabel3.setText("jLabel3");
        getContentPane().add(jLabel3);
        jLabel3.setBounds(380, 40, 110, 16);

        getContentPane().add(goldFieldTributer);
        goldFieldTributer.setBounds(240, 90, 110, 20);

        getContentPane().add(techComboBoxTributer);
        techComboBoxTributer.setBounds(460, 150, 110, 25);

        buttonAddTributer.setText("Add");
        buttonAddTributer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonAddTributerActionPerformed(evt);
            }
        });

        getContentPane().add(buttonAddTributer);
        buttonAddTributer.setBounds(580, 150, 56, 26);

        jLabel4.setText("jLabel4");
        getContentPane().add(jLabel4);
        jLabel4.setBounds(50, 200, 130, 16);

        buttonCancel.setText("Cancel");
        buttonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonCancelActionPerformed(evt);
            }
        });

        getContentPane().add(buttonCancel);
        buttonCancel.setBounds(10, 360, 73, 26);

        buttonOk.setText("Ok");
        buttonOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonOkActionPerformed(evt);
            }
        });

        getContentPane().add(buttonOk);
        buttonOk.setBounds(540, 360, 90, 26);

        jScrollPane1.setViewportView(techFieldDemmander);

        getContentPane().add(jScrollPane1);
        jScrollPane1.setBounds(100, 230, 190, 100);

        jLabel5.setText("jLabel5");
        getContentPane().add(jLabel5);
        jLabel5.setBounds(100, 360, 90, 16);

        teatryComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                teatryComboBoxActionPerformed(evt);
            }
        });

        getContentPane().add(teatryComboBox);
        teatryComboBox.setBounds(190, 360, 140, 25);

        jLabel6.setText("jLabel6");
        getContentPane().add(jLabel6);
        jLabel6.setBounds(50, 90, 170, 20);

        goldFieldDemmander.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                goldFieldDemmanderActionPerformed(evt);
            }
        });

        getContentPane().add(goldFieldDemmander);
        goldFieldDemmander.setBounds(240, 40, 110, 20);

        jLabel7.setText("jLabel7");
        getContentPane().add(jLabel7);
        jLabel7.setBounds(380, 90, 140, 16);

        jLabel8.setText("jLabel8");
        getContentPane().add(jLabel8);
        jLabel8.setBounds(320, 150, 140, 16);

        jScrollPane2.setViewportView(techFieldTributer);

        getContentPane().add(jScrollPane2);
        jScrollPane2.setBounds(330, 230, 180, 100);

        jLabel9.setText("jLabel9");
        getContentPane().add(jLabel9);
        jLabel9.setBounds(290, 200, 180, 16);

        buttonRemoveTributer.setText("Remove");
        buttonRemoveTributer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonRemoveTributerActionPerformed(evt);
            }
        });

        getContentPane().add(buttonRemoveTributer);
        buttonRemoveTributer.setBounds(530, 250, 80, 26);

        buttonRemoveDemmander.setText("Remove");
        buttonRemoveDemmander.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonRemoveDemmanderActionPerformed(evt);
            }
        });

        getContentPane().add(buttonRemoveDemmander);
        buttonRemoveDemmander.setBounds(10, 250, 80, 26);

        getContentPane().add(techComboBoxDemmander);
        techComboBoxDemmander.setBounds(120, 150, 110, 25);

        buttonAddDemmander.setText("Add");
        buttonAddDemmander.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonAddDemmanderActionPerformed(evt);
            }
        });

        getContentPane().add(buttonAddDemmander);
        buttonAddDemmander.setBounds(240, 150, 56, 26);

        jLabel10.setText("jLabel10");
        getContentPane().add(jLabel10);
        jLabel10.setBounds(360, 360, 160, 16);

        // The setSize call below overrides the packed size.
        pack();

        // Centers the fixed 640 by 430 dialog; on a 1920 by 1080 screen it lands at 640, 325.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setSize(new Dimension(640, 430));
        setLocation((screenSize.width-640)/2,(screenSize.height-430)/2);
    }//GEN-END:initComponents

	/**
	 * getSelectedIndex is -1 with no selection, so nothing is removed then; after a removal the
	 * whole list is reloaded from techArrayTributer.
	 */
	private void buttonRemoveTributerActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonRemoveTributerActionPerformed

		int temp=techFieldTributer.getSelectedIndex();
		if (temp>-1 && temp<techArrayTributer.size()){
			techArrayTributer.remove(temp);
			techFieldTributer.setListData(techArrayTributer.toArray());
		}
	}//GEN-LAST:event_buttonRemoveTributerActionPerformed

	/**
	 * Same as the tributer remove, on the demmander list and techArrayDemmander.
	 */
	private void buttonRemoveDemmanderActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonRemoveDemmanderActionPerformed
		int temp=techFieldDemmander.getSelectedIndex();
		if (temp>-1 && temp<techArrayDemmander.size()){
			
			techArrayDemmander.remove(temp);
			techFieldDemmander.setListData(techArrayDemmander.toArray());

		}
	}//GEN-LAST:event_buttonRemoveDemmanderActionPerformed

	/**
	 * Pressing Enter in the field does nothing; the text is read only when Ok is pressed.
	 */
	private void goldFieldDemmanderActionPerformed(ActionEvent evt) {//GEN-FIRST:event_goldFieldDemmanderActionPerformed
	}//GEN-LAST:event_goldFieldDemmanderActionPerformed

	/**
	 * getSelectedItem is null when the combo is empty; indexOf compares by equals, so a name
	 * already listed is not added twice.
	 */
	private void buttonAddDemmanderActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonAddDemmanderActionPerformed
		
		String temp=(String)techComboBoxDemmander.getSelectedItem();
		
		boolean isAlready=techArrayDemmander.indexOf(temp)!=-1;
		
		if (!isAlready && temp!=null){
			techArrayDemmander.add(temp);
			techFieldDemmander.setListData(techArrayDemmander.toArray());

		}
	}//GEN-LAST:event_buttonAddDemmanderActionPerformed

	/**
	 * Choosing a treaty does nothing by itself; Ok reads the selection.
	 */
	private void teatryComboBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_teatryComboBoxActionPerformed
	}//GEN-LAST:event_teatryComboBoxActionPerformed

	/**
	 * Same as the demmander add, for techComboBoxTributer and techArrayTributer.
	 */
	private void buttonAddTributerActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonAddTributerActionPerformed
		

		String temp=(String)techComboBoxTributer.getSelectedItem();
		boolean isAlready=techArrayTributer.indexOf(temp)!=-1;
		if (!isAlready && temp!=null){
			techArrayTributer.add(temp);
			techFieldTributer.setListData(techArrayTributer.toArray());
			
		}
	}//GEN-LAST:event_buttonAddTributerActionPerformed

	/**
	 * Cancel makes show return false.
	 */
	private void buttonCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonCancelActionPerformed
		buttonOkPush=false;
		setVisible(false);
		dispose();
	}//GEN-LAST:event_buttonCancelActionPerformed

	/**
	 * Each check shows its own error box and sets error, so every problem is reported in one
	 * press; the offer is written even when a check fails, and only the closing of the dialog is
	 * withheld.
	 */
	private void buttonOkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonOkActionPerformed
		
		boolean error=false;
		
		try{
			// Non-numeric or empty text throws NumberFormatException; the field is reset to 0 and
			// the error flagged.
			offer.setGoldDemmanderTributer(new Integer(goldFieldDemmander.getText()).intValue());
		}catch(Exception e){
			goldFieldDemmander.setText("0");
			JOptionPane.showMessageDialog(null,DiplomaticDialog.STR_INCORRECT_GOLD_OFFER[language] , DiplomaticDialog.STR_ERROR[language], JOptionPane.ERROR_MESSAGE);
			error=true;
		}
		
		try{
			offer.setGoldTributerDemmander(new Integer(goldFieldTributer.getText()).intValue());
		}catch(Exception e){
			goldFieldTributer.setText("0");
			JOptionPane.showMessageDialog(null,DiplomaticDialog.STR_INCORRECT_GOLD_DEMMAND[language] , DiplomaticDialog.STR_ERROR[language], JOptionPane.ERROR_MESSAGE);
			error=true;
		}
		
		try{
			// The gold the demmander gives must lie between 0 and its treasury. Example: with 300
			// in the treasury, 500 or -1 fails and 300 passes.
			if (file.getMoney(offer.getCivDemmander())>=offer.getGoldDemmanderTributer() &&
				offer.getGoldDemmanderTributer()>=0){
				
			}else {
				JOptionPane.showMessageDialog(null,DiplomaticDialog.STR_INCORRECT_GOLD_OFFER[language] , DiplomaticDialog.STR_ERROR[language], JOptionPane.ERROR_MESSAGE);
				error=true;
			}
		}catch(Exception e){
			JOptionPane.showMessageDialog(null,DiplomaticDialog.STR_UNKNOW_ERROR[language] , DiplomaticDialog.STR_ERROR[language], JOptionPane.ERROR_MESSAGE);
			error=true;
		}
		
		// The tributer's gold is capped by its treasury only with an embassy, the same condition
		// under which that treasury is shown; otherwise it need only be non-negative.
		try{
			// Check needed
			if (file.hasEmbassy(offer.getCivDemmander(),offer.getCivTributer())){
				if (file.getMoney(offer.getCivTributer())>=offer.getGoldTributerDemmander() &&
					offer.getGoldTributerDemmander()>=0){
					
				}else {
					JOptionPane.showMessageDialog(null,DiplomaticDialog.STR_INCORRECT_GOLD_DEMMAND[language] , DiplomaticDialog.STR_ERROR[language], JOptionPane.ERROR_MESSAGE);
					error=true;
				}
			}else{
				if (offer.getGoldTributerDemmander()>=0){
						
				}else {
					JOptionPane.showMessageDialog(null,DiplomaticDialog.STR_INCORRECT_GOLD_DEMMAND[language] , DiplomaticDialog.STR_ERROR[language], JOptionPane.ERROR_MESSAGE);
					error=true;
				}			
			}
		
		}catch(Exception e){
			JOptionPane.showMessageDialog(null,DiplomaticDialog.STR_UNKNOW_ERROR[language] , DiplomaticDialog.STR_ERROR[language], JOptionPane.ERROR_MESSAGE);
			error=true;
		}
		
		// Turns each chosen name into its tech number: the inner loop finds the combo position
		// holding that same String object and reads matchingDemmander there. Example: list entry 0
		// is combo item 1, whose tech is 7, so temp[0] becomes 7. An empty list sends null rather
		// than an empty array.
		if (techArrayDemmander.size()!=0){
			ComboBoxModel model=techComboBoxDemmander.getModel();
			int[] temp=new int[techArrayDemmander.size()];
			
			for (int i=0; i<techArrayDemmander.size();i++){
				for(int j=0; j<model.getSize();j++){
					if (model.getElementAt(j)==techArrayDemmander.get(i)){
						temp[i]=matchingDemmander[j];
						// WARNING NEED ARRAY
					}
				}
			}
			offer.setTechDemmanderTributer(temp);
		}else{
			offer.setTechDemmanderTributer(null);
		}
		
		// Same conversion for the tributer side through techComboBoxTributer and matchingTributer.
		if (techArrayTributer.size()!=0){
			ComboBoxModel model=techComboBoxTributer.getModel();
			int[] temp=new int[techArrayTributer.size()];
			
			for (int i=0; i<techArrayTributer.size();i++){
				for(int j=0; j<model.getSize();j++){
					if (model.getElementAt(j)==techArrayTributer.get(i)){
						temp[i]=matchingTributer[j];
						// WARNING NEED ARRAY
					}
				}
			}
			offer.setTechTributerDemmander(temp);
		}else{
			offer.setTechTributerDemmander(null);
		}
		
		
		// Reference comparison works because the treaty combo holds the same static array elements
		// added in inizialite. Selecting NONE, index 0, clears any treaty an earlier Ok set.
		if (teatryComboBox.getSelectedItem()==STR_PEACE[language]) 
			offer.setPeace();
		else if (teatryComboBox.getSelectedItem()==STR_CEASE_FIRE[language]) 
				offer.setCeaseFire();
		else if (teatryComboBox.getSelectedItem()==STR_ALLIANCE[language]) 
				offer.setAlliance();
		else
				offer.setNoTreaty();
		
		// Only a fully valid form marks Ok and closes the dialog; otherwise it stays open for
		// correction.
		if (!error){
			buttonOkPush=true;
			setVisible(false);
			dispose();	
		}
	}//GEN-LAST:event_buttonOkActionPerformed

	/** Closes the dialog */
	final void closeDialog(WindowEvent evt) {//GEN-FIRST:event_closeDialog
		// Hiding the dialog is what lets a blocking modal show call return.
		setVisible(false);
		dispose();
	}

		
	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[]) {
					
	}
	
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JTextField goldFieldTributer;
	/**
	 * These components are created in initComponents; the labels jLabel1 to jLabel10 get their
	 * real texts in inizialite.
	 */
	private JButton buttonAddDemmander;
	private JScrollPane jScrollPane2;
	private JScrollPane jScrollPane1;
	/**
	 * Combo of tech names for the demmander side; item k corresponds to matchingDemmander[k].
	 */
	private JComboBox techComboBoxDemmander;
	private JButton buttonOk;
	private JTextField goldFieldDemmander;
	/**
	 * Treaty choices, with NONE always first.
	 */
	private JComboBox teatryComboBox;
	/**
	 * Displays techArrayDemmander; replaced wholesale with setListData after each add or remove.
	 */
	private JList techFieldDemmander;
	private JButton buttonRemoveTributer;
	/**
	 * Combo of tech names for the tributer side; item k corresponds to matchingTributer[k].
	 */
	private JComboBox techComboBoxTributer;
	private JButton buttonAddTributer;
	private JLabel jLabel9;
	private JLabel jLabel8;
	private JButton buttonRemoveDemmander;
	private JLabel jLabel7;
	private JLabel jLabel6;
	private JButton buttonCancel;
	private JLabel jLabel5;
	private JLabel jLabel4;
	private JLabel jLabel10;
	private JLabel jLabel3;
	private JLabel jLabel2;
	/**
	 * Displays techArrayTributer, reloaded the same way after each add or remove.
	 */
	private JList techFieldTributer;
	private JLabel jLabel1;
	// End of variables declaration//GEN-END:variables
	
}
