import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Saved games for the tests, written by the game's stand-in stubs/MakeSave.java with
 * stubs/RULES.TXT beside them.
 */
final class TestGames {
	/** Advances of stubs/RULES.TXT that the tests name */
	static final int CURRENCY=5, POTTERY=11, WRITING=13;

	/** The sample game of stubs/game.txt, written into dir */
	static File sample(File dir) throws Exception {
		return make(new File("stubs/game.txt"),dir);
	}

	/** A game written into dir from the given SPEC lines */
	static File save(File dir,String... spec) throws Exception {
		File file=new File(dir,"spec.txt");
		Files.write(file.toPath(),Arrays.asList(spec));
		return make(file,dir);
	}

	private static File make(File spec,File dir) throws Exception {
		File save=new File(dir,"GAME.NET");
		Process stub=new ProcessBuilder(System.getProperty("java.home")+"/bin/java","stubs/MakeSave.java",spec.getPath(),save.getPath()).inheritIO().start();
		assertEquals(0,stub.waitFor());
		Files.copy(Paths.get("stubs/RULES.TXT"),dir.toPath().resolve("RULES.TXT"));
		return save;
	}

	/** An offer from demmander to tributer, stamped as Launcher stamps it before saving it */
	static Offer offer(SavedGameFile file,int demmander,int tributer) throws IOException {
		Offer offer=new Offer();
		offer.setCivDemmander(demmander);
		offer.setCivTributer(tributer);
		offer.setTurnGame(file.getTurnNumber());
		offer.setSignature(file.getSignature());
		offer.setGoldDemmander(file.getMoney(demmander));
		offer.setGoldTributer(file.getMoney(tributer));
		return offer;
	}
}
