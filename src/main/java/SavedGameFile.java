import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;
import java.util.zip.CRC32;

/**
 * Civ2 Multiplayer Gold Edition saved game (.NET or .SAV) and the advance names of the RULES.TXT
 * in its folder. Every call that reads or writes the game does so on the file itself, so each step
 * sees what the one before wrote. Civs are numbered 0..7 as the file has them, 0 being the
 * barbarians; advances are numbered from 1 as RULES.TXT lists them. Passwords live in a block
 * that this program appends after the game's data.
 */
public class SavedGameFile {
	private static final int FIXED_PART=13702;
	private static final int VERSION=44;
	private static final int TURN=28;
	private static final int CIVS_IN_PLAY=46;
	/** Names record of civ c (1..7) starts at NAMES+NAMES_SIZE*(c-1) */
	private static final int NAMES=584;
	private static final int NAMES_SIZE=242;
	private static final int LEADER=2;
	private static final int TRIBE=26;
	private static final int TEXT_SIZE=24;
	/** Properties record of civ c (0..7) starts at PROPERTIES+PROPERTIES_SIZE*c */
	private static final int PROPERTIES=2278;
	private static final int PROPERTIES_SIZE=1428;
	private static final int GOLD=2;
	private static final int TREATIES=32;
	private static final int ADVANCES=88;
	private static final int ADVANCES_SIZE=13;
	/** Bits of the first byte of the treaty flags */
	private static final int CONTACT=0x01;
	private static final int CEASE_FIRE=0x02;
	private static final int PEACE=0x04;
	private static final int ALLIANCE=0x08;
	private static final int EMBASSY=0x80;
	/** Bit of the second byte of the treaty flags */
	private static final int WAR=0x20;
	/** Password block: an MD5 slot of 16 bytes a civ, then this tag */
	private static final byte[] PASSWORD_TAG="PASSWORD".getBytes(StandardCharsets.US_ASCII);
	private static final int PASSWORD_BLOCK=8*16+8;

	private final File file;
	private final String[] techNames;
	/** The offer that checkOffer last passed, the only one setOffer takes */
	private Offer offerChecked=null;

	/**
	 * Opens a saved game and reads the RULES.TXT of its folder.
	 * @param f the saved game
	 * @throws FileNotFoundException when f is missing
	 * @throws NotNetFormatException when f is not a saved game of the Multiplayer Gold Edition
	 * @throws NotRulesFileFoundException when no readable RULES.TXT, in any case, is in f's folder
	 * @throws NotRulesFormatException when RULES.TXT has no @CIVILIZE advances or one lacks a comma
	 */
	public SavedGameFile(File f) throws IOException, NotNetFormatException, NotRulesFileFoundException, NotRulesFormatException {
		file=f;
		byte[] head=new byte[12];
		try (RandomAccessFile raf=new RandomAccessFile(f,"r")){
			if (raf.length()<FIXED_PART)
				throw new NotNetFormatException("Shorter than a saved game");
			raf.readFully(head);
		}
		if (!new String(head,0,10,StandardCharsets.ISO_8859_1).equals("CIVILIZE\0\u001A") || head[10]!=VERSION || head[11]!=0)
			throw new NotNetFormatException("Not a Multiplayer Gold Edition saved game");
		techNames=readRules(f.getAbsoluteFile().getParentFile());
	}

	/** Advance names of the @CIVILIZE section of the folder's RULES.TXT */
	private static String[] readRules(File folder) throws NotRulesFileFoundException, NotRulesFormatException {
		File[] rules=folder.listFiles((dir,name)->name.equalsIgnoreCase("RULES.TXT"));
		if (rules==null || rules.length==0)
			throw new NotRulesFileFoundException("No RULES.TXT in "+folder);
		List<String> lines;
		try{
			lines=Files.readAllLines(rules[0].toPath(),StandardCharsets.ISO_8859_1);
		}catch(IOException e){
			throw new NotRulesFileFoundException(e.toString());
		}
		int i=0;
		while (i<lines.size() && !lines.get(i).trim().equals("@CIVILIZE")) i++;
		List<String> names=new ArrayList<>();
		for (i++;i<lines.size() && !lines.get(i).trim().isEmpty();i++){
			int comma=lines.get(i).indexOf(',');
			if (comma<0)
				throw new NotRulesFormatException("Advance without a comma: "+lines.get(i));
			names.add(lines.get(i).substring(0,comma).trim());
		}
		if (names.isEmpty())
			throw new NotRulesFormatException("No advances in @CIVILIZE");
		return names.toArray(new String[0]);
	}

	/** Reads len bytes of the saved game at pos */
	private byte[] read(long pos,int len) throws IOException {
		byte[] b=new byte[len];
		try (RandomAccessFile raf=new RandomAccessFile(file,"r")){
			raf.seek(pos);
			raf.readFully(b);
		}
		return b;
	}

	/** Writes b into the saved game at pos */
	private void write(long pos,byte[] b) throws IOException {
		try (RandomAccessFile raf=new RandomAccessFile(file,"rw")){
			raf.seek(pos);
			raf.write(b);
		}
	}

	private int readShort(long pos) throws IOException {
		return ByteBuffer.wrap(read(pos,2)).order(ByteOrder.LITTLE_ENDIAN).getShort();
	}

	/** Start of civ's properties record */
	private static long properties(int civ){
		return PROPERTIES+(long)PROPERTIES_SIZE*civ;
	}

	/** NUL-terminated Latin-1 text field at pos */
	private String readText(long pos) throws IOException {
		byte[] b=read(pos,TEXT_SIZE);
		int n=0;
		while (n<TEXT_SIZE && b[n]!=0) n++;
		return new String(b,0,n,StandardCharsets.ISO_8859_1);
	}

	/**
	 * @return the leader name of each of the 8 civs, "" for the barbarians and civs not in play
	 */
	public String[] getLeadersNames() throws IOException {
		int inPlay=read(CIVS_IN_PLAY,1)[0];
		String[] names=new String[8];
		names[0]="";
		for (int c=1;c<8;c++)
			names[c]=(inPlay>>c&1)!=0 ? readText(NAMES+NAMES_SIZE*(c-1)+LEADER) : "";
		return names;
	}

	/** @return the tribe name of civ 1..7, plural */
	public String getTribeName(int civ) throws IOException {
		return readText(NAMES+NAMES_SIZE*(civ-1)+TRIBE);
	}

	/** @return the civs toward which civ holds the contact flag */
	public int[] getCivsMeet(int civ) throws IOException {
		byte[] flags=read(properties(civ)+TREATIES,32);
		return IntStream.range(0,8).filter(k->(flags[4*k]&CONTACT)!=0).toArray();
	}

	public int getTurnNumber() throws IOException {
		return readShort(TURN);
	}

	/** @return the gold in civ's treasury */
	public int getMoney(int civ) throws IOException {
		return readShort(properties(civ)+GOLD);
	}

	/** First byte of civ's treaty flags toward other */
	private int treaty(int civ,int other) throws IOException {
		return read(properties(civ)+TREATIES+4*other,1)[0];
	}

	/** @return whether civ has an embassy with other */
	public boolean hasEmbassy(int civ,int other) throws IOException {
		return (treaty(civ,other)&EMBASSY)!=0;
	}

	public boolean isPeace(int civ,int other) throws IOException {
		return (treaty(civ,other)&PEACE)!=0;
	}

	public boolean isAlliance(int civ,int other) throws IOException {
		return (treaty(civ,other)&ALLIANCE)!=0;
	}

	public boolean isCeaseFire(int civ,int other) throws IOException {
		return (treaty(civ,other)&CEASE_FIRE)!=0;
	}

	/** @return how many advances RULES.TXT lists */
	public int getTechCount(){
		return techNames.length;
	}

	/** @return the name of advance n, counted from 1 */
	public String getTechName(int n){
		return techNames[n-1];
	}

	/** Whether advance n is set in the advances mask */
	private static boolean known(byte[] mask,int n){
		return (mask[(n-1)/8]>>((n-1)%8)&1)!=0;
	}

	/** @return whether civ knows advance n */
	public boolean isAdvance(int civ,int n) throws IOException {
		return known(read(properties(civ)+ADVANCES,ADVANCES_SIZE),n);
	}

	/** @return the advances civ knows */
	public int[] getTechCiv(int civ) throws IOException {
		byte[] mask=read(properties(civ)+ADVANCES,ADVANCES_SIZE);
		return IntStream.of(getTechAll()).filter(n->known(mask,n)).toArray();
	}

	/** @return every advance, 1..getTechCount */
	public int[] getTechAll(){
		return IntStream.rangeClosed(1,getTechCount()).toArray();
	}

	/** @return the advances of all that have lacks, never null */
	public int[] getTechLess(int[] have,int[] all){
		return IntStream.of(all).filter(n->IntStream.of(have).noneMatch(h->h==n)).toArray();
	}

	/** @return the advances civ knows and other doesn't */
	public int[] getTechAdvantage(int civ,int other) throws IOException {
		return getTechLess(getTechCiv(other),getTechCiv(civ));
	}

	/** Start of the password block, or -1 when the file has none yet */
	private long passwordBlock() throws IOException {
		long length=file.length();
		if (length<FIXED_PART+PASSWORD_BLOCK || !Arrays.equals(read(length-PASSWORD_TAG.length,PASSWORD_TAG.length),PASSWORD_TAG))
			return -1;
		return length-PASSWORD_BLOCK;
	}

	/** MD5 of civ's password, all zero for none */
	private byte[] passwordSlot(int civ) throws IOException {
		long block=passwordBlock();
		return block<0 ? new byte[16] : read(block+16*civ,16);
	}

	private static byte[] digest(String password){
		try{
			return MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
		}catch(NoSuchAlgorithmException e){
			throw new IllegalStateException(e);
		}
	}

	public boolean isPasswordProtected(int civ) throws IOException {
		return !Arrays.equals(passwordSlot(civ),new byte[16]);
	}

	/**
	 * @return whether password is civ's password
	 * @throws NotPasswordProtectedException when civ has no password
	 */
	public boolean equalPassword(int civ,String password) throws IOException, NotPasswordProtectedException {
		byte[] slot=passwordSlot(civ);
		if (Arrays.equals(slot,new byte[16]))
			throw new NotPasswordProtectedException("Civ "+civ+" has no password");
		return Arrays.equals(slot,digest(password));
	}

	/** Sets civ's password, appending the password block the first time */
	public void setPassword(int civ,String password) throws IOException {
		long block=passwordBlock();
		if (block<0){
			block=file.length();
			byte[] empty=new byte[PASSWORD_BLOCK];
			System.arraycopy(PASSWORD_TAG,0,empty,PASSWORD_BLOCK-PASSWORD_TAG.length,PASSWORD_TAG.length);
			write(block,empty);
		}
		write(block+16*civ,digest(password));
	}

	/** @return CRC32 of the names records: tells one game from another, the same every turn */
	public long getSignature() throws IOException {
		CRC32 crc=new CRC32();
		crc.update(read(NAMES,PROPERTIES-NAMES));
		return crc.getValue();
	}

	/**
	 * @return true while the offer is current: same game, same turn, and both civs hold exactly the
	 * gold they held when it was made; false when it is obsolete
	 */
	public boolean checkOfferObsolecence(Offer o) throws IOException {
		return o.getSignature()==getSignature() && o.getTurnGame()==getTurnNumber() &&
			o.getGoldDemmander()==getMoney(o.getCivDemmander()) && o.getGoldTributer()==getMoney(o.getCivTributer());
	}

	/**
	 * @return whether the offer is current and each civ holds the gold and advances it gives; a
	 * true answer makes o the offer that setOffer takes
	 */
	public boolean checkOffer(Offer o) throws IOException {
		boolean ok=checkOfferObsolecence(o) &&
			getMoney(o.getCivDemmander())>=o.getGoldDemmanderTributer() && knowsAll(o.getCivDemmander(),o.getTechDemmanderTributer()) &&
			getMoney(o.getCivTributer())>=o.getGoldTributerDemmander() && knowsAll(o.getCivTributer(),o.getTechTributerDemmander());
		if (ok)
			offerChecked=o;
		return ok;
	}

	/** Whether civ knows every advance of tech, which may be null */
	private boolean knowsAll(int civ,int[] tech) throws IOException {
		return getTechLess(getTechCiv(civ),nonNull(tech)).length==0;
	}

	/** tech, or no advances for null */
	private static int[] nonNull(int[] tech){
		return tech==null ? new int[0] : tech;
	}

	/**
	 * Carries out the offer that checkOffer last passed: gold moves both ways, each advance given
	 * is learnt by the receiver, and the treaty offered replaces the other two and the war.
	 * @throws NotOfferCheckedException when o is not the offer that checkOffer last passed
	 */
	public void setOffer(Offer o) throws IOException, NotOfferCheckedException {
		if (o==null || o!=offerChecked)
			throw new NotOfferCheckedException("The offer has not been checked");
		offerChecked=null;
		int demmander=o.getCivDemmander();
		int tributer=o.getCivTributer();
		ByteBuffer dem=ByteBuffer.wrap(read(properties(demmander),PROPERTIES_SIZE)).order(ByteOrder.LITTLE_ENDIAN);
		ByteBuffer tri=ByteBuffer.wrap(read(properties(tributer),PROPERTIES_SIZE)).order(ByteOrder.LITTLE_ENDIAN);
		int gold=o.getGoldTributerDemmander()-o.getGoldDemmanderTributer();
		dem.putShort(GOLD,(short)(dem.getShort(GOLD)+gold));
		tri.putShort(GOLD,(short)(tri.getShort(GOLD)-gold));
		learn(tri.array(),o.getTechDemmanderTributer());
		learn(dem.array(),o.getTechTributerDemmander());
		int teatry=o.getPeace() ? PEACE : o.getAlliance() ? ALLIANCE : o.getCeaseFire() ? CEASE_FIRE : 0;
		if (teatry!=0){
			sign(dem.array(),tributer,teatry);
			sign(tri.array(),demmander,teatry);
		}
		write(properties(demmander),dem.array());
		write(properties(tributer),tri.array());
	}

	/** Sets each advance of tech in the mask of the record b */
	private static void learn(byte[] b,int[] tech){
		for (int n:nonNull(tech))
			b[ADVANCES+(n-1)/8]|=1<<((n-1)%8);
	}

	/** Sets teatry in the record b toward other, clearing the other two treaties and the war */
	private static void sign(byte[] b,int other,int teatry){
		int at=TREATIES+4*other;
		b[at]=(byte)(b[at]&~(PEACE|ALLIANCE|CEASE_FIRE)|teatry);
		b[at+1]&=~WAR;
	}
}
