/*
 * Checks the offer dialog on saved games built in the test's temporary folder: which advances each
 * side's combo lists, the label that caps the demanded gold, which treaties are offered, and how
 * Ok reacts to bad gold amounts. Each test goes through open, which builds a fresh SavedGameFile
 * and Offer and shows the dialog non-modal on the event thread. The dialog's private widgets are
 * then reached by reflection through Gui.field. ok presses the Ok button while a Gui.Answers
 * thread dismisses and records each expected error message.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules of the offer dialog, opened non-modal on games made with the stub.
 */
public class DiplomaticDialogTest {
	@Rule
	public TemporaryFolder dir=new TemporaryFolder();

	private DiplomaticDialog dialog;
	private Offer offer;

	@After
	public void close() throws Exception {
		// Swing components belong to the event thread, so the last dialog opened is disposed there
		// after each test.
		Gui.onEdt(()->dialog.dispose());
	}

	/** Opens the dialog for an offer from demmander to tributer, as Launcher does */
	private void open(File save,int demmander,int tributer) throws Exception {
		SavedGameFile file=new SavedGameFile(save);
		offer=new Offer();
		offer.setCivDemmander(demmander);
		offer.setCivTributer(tributer);
		Gui.onEdt(()->{
			// A test may open the dialog twice; the earlier one is disposed so that field lookups
			// and isVisible go to the latest.
			if (dialog!=null)
				dialog.dispose();
			// Non-modal, so show returns at once instead of blocking the event thread, and the
			// test expects it to return false.
			dialog=new DiplomaticDialog(null,false);
			try{
				assertFalse(dialog.show(offer,file,Launcher.ENGLISH));
			}catch(IOException e){
				// A Runnable cannot throw IOException, so it is wrapped; invokeAndWait then
				// rethrows it inside an InvocationTargetException and the test fails.
				throw new UncheckedIOException(e);
			}
		});
	}

	private List<Object> items(String combo) throws Exception {
		return Gui.items((JComboBox<?>)Gui.field(dialog,combo));
	}

	private String label(String name) throws Exception {
		return ((JLabel)Gui.field(dialog,name)).getText();
	}

	private void set(String field,String text) throws Exception {
		((JTextField)Gui.field(dialog,field)).setText(text);
	}

	/** Presses Ok, answering the error messages the dialog shows, if any are expected */
	private void ok(String... errors) throws Exception {
		Gui.Answers answers=new Gui.Answers();
		// One OK reply per expected message, in order; messages must equal errors exactly, so ok()
		// with no arguments also asserts that no message appeared.
		for (int i=0;i<errors.length;i++)
			answers.reply(JOptionPane.OK_OPTION);
		Gui.click((JButton)Gui.field(dialog,"buttonOk"),answers);
		assertEquals(Arrays.asList(errors),answers.messages);
	}

	@Test
	public void listsTheAdvancesToTradeAndTheTributersGoldByEmbassy() throws Exception {
		File save=TestGames.sample(dir.getRoot());
		open(save,1,2);
		assertEquals(Arrays.asList("Ceremonial Burial","Currency","Masonry"),items("techComboBoxDemmander"));
		assertEquals(Arrays.asList("Code of Laws","Pottery"),items("techComboBoxTributer"));
		assertEquals("Maximum 150",label("jLabel7"));
		open(save,1,5);
		assertEquals(Arrays.asList("Bronze Working","Ceremonial Burial","Currency","Masonry"),items("techComboBoxDemmander"));
		assertEquals(Arrays.asList("Alphabet","Code of Laws","Horseback Riding","Literacy","Mathematics","Monarchy",
				"Pottery","The Wheel","Writing"),items("techComboBoxTributer"));
		assertEquals("Maximum unknow",label("jLabel7"));
	}

	@Test
	public void offersTheTreatiesThatChangeTheCurrentOne() throws Exception {
		File save=TestGames.save(dir.getRoot(),"turn 1","civ 1 Caesar Romans 10","civ 2 Hammurabi Babylonians 10",
				"civ 3 Cleopatra Egyptians 10","civ 4 Gandhi Indians 10","civ 5 Lincoln Americans 10",
				"treaty 1 2 contact war","treaty 1 3 contact ceasefire","treaty 1 4 contact peace","treaty 1 5 contact alliance");
		// Row k is for tributer k+2: the current-treaty label, then the combo items. NONE always
		// stays, the treaty in force is left out, and under peace or alliance CEASE FIRE is left
		// out too.
		String[][] expected={
			{"Current:None","NONE","PEACE","ALLIANCE","CEASE FIRE"},
			{"Current:Cease Fire","NONE","PEACE","ALLIANCE"},
			{"Current:Peace","NONE","ALLIANCE"},
			{"Current:Alliance","NONE","PEACE"}};
		for (int tributer=2;tributer<=5;tributer++){
			open(save,1,tributer);
			String[] treaties=expected[tributer-2];
			assertEquals(treaties[0],label("jLabel10"));
			assertEquals(Arrays.asList(treaties).subList(1,treaties.length),items("teatryComboBox"));
		}
	}

	@Test
	public void staysOpenOnABadGoldAmountAndCapsTheDemmandOnlyWithAnEmbassy() throws Exception {
		File save=TestGames.sample(dir.getRoot());
		open(save,1,2);
		((JComboBox<?>)Gui.field(dialog,"teatryComboBox")).setSelectedItem("PEACE");
		set("goldFieldDemmander","ten");
		// "ten" is not a number and 301 is over the limit, while 300 passes, so the offered gold
		// tops out at 300 here; 151 then exceeds the 150 cap shown above.
		ok("Incorrect amount of offered gold");
		set("goldFieldDemmander","301");
		ok("Incorrect amount of offered gold");
		set("goldFieldDemmander","300");
		set("goldFieldTributer","151");
		ok("Incorrect amount of demmanded gold");
		// A rejected amount leaves the dialog open for another try.
		assertTrue(dialog.isVisible());
		((JComboBox<?>)Gui.field(dialog,"teatryComboBox")).setSelectedItem("NONE");
		set("goldFieldTributer","150");
		ok();
		// PEACE was picked before the errors, then NONE; the offer takes the last choice, so no
		// peace is proposed.
		assertFalse(offer.getPeace());

		open(save,1,5);
		set("goldFieldTributer","1000");
		// Tributer 5 shows "Maximum unknow", so no cap applies: 1000 is accepted, the dialog
		// closes and the amount lands in the offer.
		ok();
		assertFalse(dialog.isVisible());
		assertEquals(1000,offer.getGoldTributerDemmander());
	}
}
