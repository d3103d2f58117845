/*
 * Checks how SavedGameFile reads and writes a saved game in a fresh temporary folder for each
 * test, with GAME.NET made by the stub through TestGames and RULES.TXT copied beside it. The tests
 * cover refusing a bad file or rules file, keeping passwords across a reopen, applying a checked
 * offer, and telling stale offers from ones asking for what the tributer lacks. Changes are
 * checked by opening the file again, and for treaties by reading the raw bytes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules of the saved game that the jobs rest on, on games made with the stub.
 */
public class SavedGameFileTest {
	@Rule
	public TemporaryFolder dir=new TemporaryFolder();

	@Test
	public void refusesWhatIsNotASavedGameWithItsRules() throws Exception {
		File save=TestGames.sample(dir.getRoot());
		File rules=new File(dir.getRoot(),"RULES.TXT");
		byte[] game=Files.readAllBytes(save.toPath());
		assertThrows(FileNotFoundException.class,()->new SavedGameFile(new File(dir.getRoot(),"NONE.NET")));
		File other=new File(dir.getRoot(),"OTHER.NET");
		// The stub always writes 13702 bytes, so a copy one byte short must be refused.
		Files.write(other.toPath(),Arrays.copyOf(game,13701));
		assertThrows(NotNetFormatException.class,()->new SavedGameFile(other));
		// Byte 10 follows the 10-byte header and holds version 44; a save that differs only there
		// must still be refused.
		game[10]=43;
		Files.write(other.toPath(),game);
		assertThrows(NotNetFormatException.class,()->new SavedGameFile(other));

		// The test expects the rules to be found under a lowercase name too.
		Files.move(rules.toPath(),new File(dir.getRoot(),"rules.txt").toPath());
		assertEquals(13,new SavedGameFile(save).getTechCount());
		Files.write(dir.getRoot().toPath().resolve("rules.txt"),Arrays.asList("@COSMIC","Alphabet, 5"));
		assertThrows(NotRulesFormatException.class,()->new SavedGameFile(save));
		// The rules here have a line without a number, which must also be refused.
		Files.write(dir.getRoot().toPath().resolve("rules.txt"),Arrays.asList("@CIVILIZE","Alphabet, 5","Bronze Working"));
		assertThrows(NotRulesFormatException.class,()->new SavedGameFile(save));
		Files.delete(dir.getRoot().toPath().resolve("rules.txt"));
		assertThrows(NotRulesFileFoundException.class,()->new SavedGameFile(save));
	}

	@Test
	public void keepsEachCivsPasswordInABlockAfterTheGame() throws Exception {
		File save=TestGames.sample(dir.getRoot());
		SavedGameFile file=new SavedGameFile(save);
		long signature=file.getSignature();
		// Civ 2 has no password yet, so asking to compare one throws.
		assertThrows(NotPasswordProtectedException.class,()->file.equalPassword(2,"babel"));
		file.setPassword(2,"babel");
		file.setPassword(5,"nile");
		file.setPassword(2,"ur");
		// Setting civ 2 twice adds no second block: 13702+128+8 = 13838 bytes.
		assertEquals(13702+8*16+8,save.length());
		SavedGameFile reopened=new SavedGameFile(save);
		assertFalse(reopened.isPasswordProtected(1));
		assertTrue(reopened.equalPassword(2,"ur"));
		assertFalse(reopened.equalPassword(2,"babel"));
		assertTrue(reopened.equalPassword(5,"nile"));
		// Passwords must leave the game's signature and gold untouched.
		assertEquals(signature,reopened.getSignature());
		assertEquals(300,reopened.getMoney(1));
	}

	@Test
	public void carriesOutACheckedOfferOnceAndItsTreatyReplacesTheOthers() throws Exception {
		File save=TestGames.save(dir.getRoot(),"turn 3","civ 1 Caesar Romans 300 8","civ 2 Hammurabi Babylonians 150 11",
				"treaty 1 2 contact embassy peace war","treaty 2 1 contact peace war");
		SavedGameFile file=new SavedGameFile(save);
		Offer offer=TestGames.offer(file,1,2);
		offer.setCeaseFire();
		// An offer must pass checkOffer before setOffer, and passes that check only once.
		assertThrows(NotOfferCheckedException.class,()->file.setOffer(offer));
		assertTrue(file.checkOffer(offer));
		file.setOffer(offer);
		assertThrows(NotOfferCheckedException.class,()->file.setOffer(offer));

		SavedGameFile reopened=new SavedGameFile(save);
		assertTrue(reopened.isCeaseFire(1,2) && reopened.isCeaseFire(2,1));
		assertFalse(reopened.isPeace(1,2) || reopened.isPeace(2,1));
		assertTrue(reopened.hasEmbassy(1,2));
		byte[] game=Files.readAllBytes(save.toPath());
		// Civ c's war bit toward civ k is 0x20 at 2278+1428*c+32+4*k+1: 3747 for civ 1 toward civ
		// 2, 4167 for civ 2 toward civ 1.
		assertEquals(0,game[2278+1428+32+4*2+1]&0x20);
		assertEquals(0,game[2278+1428*2+32+4*1+1]&0x20);
	}

	@Test
	public void tellsAnObsoleteOfferFromOneAskingForWhatTheTributerLacks() throws Exception {
		SavedGameFile file=new SavedGameFile(TestGames.sample(dir.getRoot()));
		Offer lacksAdvance=TestGames.offer(file,1,2);
		lacksAdvance.setTechTributerDemmander(new int[]{TestGames.WRITING});
		Offer lacksGold=TestGames.offer(file,1,2);
		lacksGold.setGoldTributerDemmander(151);
		for (Offer o:new Offer[]{lacksAdvance,lacksGold}){
			assertFalse(file.checkOffer(o));
			assertTrue(file.checkOfferObsolecence(o));
		}

		Offer otherTurn=TestGames.offer(file,1,2);
		otherTurn.setTurnGame(43);
		Offer otherGame=TestGames.offer(file,1,2);
		otherGame.setSignature(otherGame.getSignature()+1);
		// Stamped before the accepted offer moves 10 gold, so its gold no longer matches the game.
		Offer goldChanged=TestGames.offer(file,1,2);
		Offer accepted=TestGames.offer(file,1,2);
		accepted.setGoldDemmanderTributer(10);
		assertTrue(file.checkOffer(accepted));
		file.setOffer(accepted);
		for (Offer o:new Offer[]{otherTurn,otherGame,goldChanged}){
			assertFalse(file.checkOffer(o));
			assertFalse(file.checkOfferObsolecence(o));
		}
	}
}
