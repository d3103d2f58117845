/*
 * Runs the main window's wizard as a user would on the sample game: choosing the file, picking a
 * leader and an action, entering passwords, making and accepting an offer, and switching language.
 * Each test gets a fresh Launcher shown on the event thread and disposed afterwards. Helpers reach
 * its private widgets through Gui.field and click through Gui.click, with a Gui.Answers listing,
 * in order, the file choosers, dialogs and messages that each click should open. The results are
 * then checked by reopening the saved game with SavedGameFile.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The users' jobs, run in the main window as a user runs them, on the sample game of stubs/.
 */
public class LauncherTest {
	@Rule
	public TemporaryFolder dir=new TemporaryFolder();

	private File save;
	private Launcher launcher;

	@Before
	public void start() throws Exception {
		// The game is placed in this test's temporary folder, so passwords and trades written by
		// one test never reach another.
		save=TestGames.sample(dir.getRoot());
		Gui.onEdt(()->{
			launcher=new Launcher();
			launcher.setVisible(true);
		});
	}

	@After
	public void close() throws Exception {
		Gui.onEdt(()->launcher.dispose());
	}

	private JButton button(String name) throws Exception {
		return Gui.field(launcher,name);
	}

	private String label() throws Exception {
		return ((JLabel)Gui.field(launcher,"label")).getText();
	}

	/** Texts of the radio buttons showing */
	private List<String> choices() throws Exception {
		List<String> texts=new ArrayList<>();
		// Only the visible radio buttons count as choices.
		for (JRadioButton b:(JRadioButton[])Gui.field(launcher,"jRadioButtonArray"))
			if (b.isVisible())
				texts.add(b.getText());
		return texts;
	}

	private void pick(String text) throws Exception {
		for (JRadioButton b:(JRadioButton[])Gui.field(launcher,"jRadioButtonArray"))
			if (b.isVisible() && b.getText().startsWith(text)){
				Gui.click(b);
				return;
			}
		throw new AssertionError(text+" not in "+choices());
	}

	private void next(Gui.Answers answers) throws Exception {
		Gui.click(button("buttonNext"),answers);
	}

	private void next() throws Exception {
		next(new Gui.Answers());
	}

	private void type(String text) throws Exception {
		// Gui.type sets the text and also fires a key-released event, so listeners that react to
		// typing see it.
		Gui.type((JPasswordField)Gui.field(launcher,"textField"),text);
	}

	/** Loads the game, picks the leader and enters the password for the action chosen */
	private void enter(String leader,String action,String password) throws Exception {
		// The first Next opens a file chooser, which the Answers points at the saved game.
		next(new Gui.Answers().choose(save));
		pick(leader);
		next();
		pick(action);
		next();
		type(password);
		next();
	}

	@Test
	public void loadsTheGameAndPicksALeaderOfTheCivsInPlay() throws Exception {
		next(new Gui.Answers().choose(save));
		// Only the three civs in play are offered; the barbarians and absent civs have empty
		// leader names.
		assertEquals(Arrays.asList("Caesar (Romans)","Hammurabi (Babylonians)","Cleopatra (Egyptians)"),choices());
		pick("Cleopatra");
		next();
		assertEquals("Welcome, great Cleopatra",label());
		assertEquals(Arrays.asList("Set/Change Password","Make barter","View barter"),choices());
	}

	@Test
	public void setsThenChangesAPassword() throws Exception {
		next(new Gui.Answers().choose(save));
		pick("Caesar");
		next();
		pick("Make barter");
		// With no password yet, Make barter brings up a message and sends the user back to leader
		// choice.
		next(new Gui.Answers().reply(JOptionPane.OK_OPTION));
		assertEquals("Please select your leader name",label());
		pick("Caesar");
		next();
		pick("Set/Change");
		next();
		type("rome");
		next();
		// "roma" differs from the first entry "rome", so a message is shown and no password is
		// stored; the second try repeats "rome" and succeeds.
		type("roma");
		next(new Gui.Answers().reply(JOptionPane.OK_OPTION));
		pick("Set/Change");
		next();
		type("rome");
		next();
		type("rome");
		next(new Gui.Answers().reply(JOptionPane.OK_OPTION));
		pick("Set/Change");
		next();
		// Once a password exists, the old one is asked first: "roma" is refused with a message,
		// "rome" leads to the prompt for a new one.
		type("roma");
		next(new Gui.Answers().reply(JOptionPane.OK_OPTION));
		type("rome");
		next();
		assertEquals("Please enter a NEW password for this file",label());
		type("caput");
		next(new Gui.Answers().reply(JOptionPane.OK_OPTION));
		SavedGameFile file=new SavedGameFile(save);
		// Only civ 1 got a password; civ 2's slot stays empty.
		assertTrue(file.equalPassword(1,"caput"));
		assertFalse(file.isPasswordProtected(2));
	}

	@Test
	public void aNewPasswordLeftHalfWayDoesNotSkipTheCheckOfAnotherCiv() throws Exception {
		new SavedGameFile(save).setPassword(2,"babel");
		next(new Gui.Answers().choose(save));
		pick("Caesar");
		next();
		pick("Set/Change");
		next();
		// Two Prev clicks abandon Caesar's password step halfway and return to leader choice;
		// Hammurabi must still be asked for his existing password.
		Gui.click(button("buttonPrev"));
		Gui.click(button("buttonPrev"));
		pick("Hammurabi");
		next();
		pick("Set/Change");
		next();
		assertEquals("Please enter your password for this file",label());
		type("mine");
		Gui.Answers refused=new Gui.Answers().reply(JOptionPane.OK_OPTION);
		next(refused);
		assertEquals(Arrays.asList("You're a pretender! The password you enter is not valid!"),refused.messages);
		// The refused attempt leaves Hammurabi's password unchanged.
		assertTrue(new SavedGameFile(save).equalPassword(2,"babel"));
	}

	@Test
	public void anOfferMadeToAMetCivIsAcceptedByIt() throws Exception {
		SavedGameFile file=new SavedGameFile(save);
		file.setPassword(1,"rome");
		file.setPassword(2,"babel");
		File offerFile=new File(dir.getRoot(),"offer.dip");
		enter("Caesar","Make barter","rome");
		// The targets are the other civs Caesar can trade with, never Caesar himself.
		assertEquals(Arrays.asList("Hammurabi (Babylonians)","Cleopatra (Egyptians)"),choices());
		pick("Hammurabi");
		// The Answers fills the modal offer dialog, then picks the offer file to save to, then
		// dismisses the confirmation.
		next(new Gui.Answers().then(DiplomaticDialog.class,d->{
			try{
				((JTextField)Gui.field(d,"goldFieldDemmander")).setText("100");
				((JTextField)Gui.field(d,"goldFieldTributer")).setText("50");
				((JComboBox<?>)Gui.field(d,"techComboBoxDemmander")).setSelectedItem("Currency");
				((JButton)Gui.field(d,"buttonAddDemmander")).doClick();
				((JComboBox<?>)Gui.field(d,"techComboBoxTributer")).setSelectedItem("Pottery");
				((JButton)Gui.field(d,"buttonAddTributer")).doClick();
				((JComboBox<?>)Gui.field(d,"teatryComboBox")).setSelectedItem("PEACE");
				((JButton)Gui.field(d,"buttonOk")).doClick();
			}catch(Exception e){
				throw new AssertionError(e);
			}
		}).choose(offerFile).reply(JOptionPane.OK_OPTION));
		Gui.click(button("buttonPrev"));

		pick("Hammurabi");
		next();
		pick("View barter");
		next();
		type("babel");
		// Hammurabi opens the same offer file, answers Yes to its summary, then OK to "Done!".
		Gui.Answers accepted=new Gui.Answers().choose(offerFile).reply(JOptionPane.YES_OPTION).reply(JOptionPane.OK_OPTION);
		next(accepted);
		String nl=System.lineSeparator();
		assertEquals(Arrays.asList("The offer..."+nl+"Caesar offers you:"+nl+"100 gold"+nl+"A peace teatry"+nl
				+"The secret of Currency"+nl+"And demmands from you Great Leader, Hammurabi"+nl+"50 gold"+nl
				+"The secret of Pottery"+nl,"Done!"),accepted.messages);
		file=new SavedGameFile(save);
		// Caesar gives 100 and demands 50, so setOffer adds 50-100=-50 to his 300, giving 250, and
		// +50 to Hammurabi's 150, giving 200.
		assertEquals(250,file.getMoney(1));
		assertEquals(200,file.getMoney(2));
		assertTrue(file.isAdvance(2,TestGames.CURRENCY) && file.isAdvance(1,TestGames.POTTERY));
		assertTrue(file.isPeace(1,2) && file.isPeace(2,1));
	}

	@Test
	public void switchesBetweenEnglishAndSpanish() throws Exception {
		JComboBox<?> language=Gui.field(launcher,"languageComboBox");
		// Index 1 is Spanish; the current label is translated at once, and the later steps stay in
		// Spanish.
		Gui.onEdt(()->language.setSelectedIndex(1));
		assertEquals("Para empezar, cargemos el archivo .NET",label());
		next(new Gui.Answers().choose(save));
		assertEquals("Sig>>",button("buttonNext").getText());
		assertEquals("Español",language.getSelectedItem());
		// Switching back mid-wizard translates the step currently showing.
		Gui.onEdt(()->language.setSelectedIndex(0));
		assertEquals("Please select your leader name",label());
		assertEquals("Next>>",button("buttonNext").getText());
	}
}
