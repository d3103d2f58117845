import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Offer from one civ, the demmander who makes it, to another, the tributer who receives it: gold
 * and advances both ways and at most one treaty. It also keeps the game's turn and signature and
 * both civs' gold when it was made, so SavedGameFile can tell whether it is still current. It is
 * written to an offer file by one player and read back whole by the other.
 */
public class Offer implements Externalizable {
	private int civDemmander;
	private int civTributer;
	private int goldDemmanderTributer;
	private int goldTributerDemmander;
	/** Advance numbers, counted from 1, or null for none */
	private int[] techDemmanderTributer;
	private int[] techTributerDemmander;
	private boolean peace;
	private boolean alliance;
	private boolean ceaseFire;
	private int turnGame;
	private long signature;
	private int goldDemmander;
	private int goldTributer;

	/** Civ that makes the offer */
	public int getCivDemmander() {return civDemmander;}
	public void setCivDemmander(int civ) {civDemmander=civ;}

	/** Civ the offer is addressed to */
	public int getCivTributer() {return civTributer;}
	public void setCivTributer(int civ) {civTributer=civ;}

	/** Gold the demmander gives */
	public int getGoldDemmanderTributer() {return goldDemmanderTributer;}
	public void setGoldDemmanderTributer(int gold) {goldDemmanderTributer=gold;}

	/** Gold the demmander asks for */
	public int getGoldTributerDemmander() {return goldTributerDemmander;}
	public void setGoldTributerDemmander(int gold) {goldTributerDemmander=gold;}

	/** Advances the demmander gives, or null */
	public int[] getTechDemmanderTributer() {return techDemmanderTributer;}
	public void setTechDemmanderTributer(int[] tech) {techDemmanderTributer=tech;}

	/** Advances the demmander asks for, or null */
	public int[] getTechTributerDemmander() {return techTributerDemmander;}
	public void setTechTributerDemmander(int[] tech) {techTributerDemmander=tech;}

	/** Proposes peace; an offer proposes one treaty at most, so the other two are cleared */
	public void setPeace() {peace=true; alliance=false; ceaseFire=false;}
	public boolean getPeace() {return peace;}

	/** Proposes an alliance, clearing the other two treaties */
	public void setAlliance() {peace=false; alliance=true; ceaseFire=false;}
	public boolean getAlliance() {return alliance;}

	/** Proposes a cease-fire, clearing the other two treaties */
	public void setCeaseFire() {peace=false; alliance=false; ceaseFire=true;}
	public boolean getCeaseFire() {return ceaseFire;}

	/** Proposes no treaty, clearing all three */
	public void setNoTreaty() {peace=false; alliance=false; ceaseFire=false;}

	/** Game turn when the offer was made */
	public int getTurnGame() {return turnGame;}
	public void setTurnGame(int turn) {turnGame=turn;}

	/** Signature of the game the offer was made in, see SavedGameFile.getSignature */
	public long getSignature() {return signature;}
	public void setSignature(long sign) {signature=sign;}

	/** Demmander's gold when the offer was made */
	public int getGoldDemmander() {return goldDemmander;}
	public void setGoldDemmander(int gold) {goldDemmander=gold;}

	/** Tributer's gold when the offer was made */
	public int getGoldTributer() {return goldTributer;}
	public void setGoldTributer(int gold) {goldTributer=gold;}

	/** Writes every field */
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(civDemmander);
		out.writeInt(civTributer);
		out.writeInt(goldDemmanderTributer);
		out.writeInt(goldTributerDemmander);
		out.writeObject(techDemmanderTributer);
		out.writeObject(techTributerDemmander);
		out.writeBoolean(peace);
		out.writeBoolean(alliance);
		out.writeBoolean(ceaseFire);
		out.writeInt(turnGame);
		out.writeLong(signature);
		out.writeInt(goldDemmander);
		out.writeInt(goldTributer);
	}

	/** Reads every field in the order writeExternal wrote them */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		civDemmander=in.readInt();
		civTributer=in.readInt();
		goldDemmanderTributer=in.readInt();
		goldTributerDemmander=in.readInt();
		techDemmanderTributer=(int[])in.readObject();
		techTributerDemmander=(int[])in.readObject();
		peace=in.readBoolean();
		alliance=in.readBoolean();
		ceaseFire=in.readBoolean();
		turnGame=in.readInt();
		signature=in.readLong();
		goldDemmander=in.readInt();
		goldTributer=in.readInt();
	}
}
