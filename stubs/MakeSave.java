// Stand-in for the game itself: writes the saved games that this program opens.
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the game itself, which writes the saved games this program opens and can't run
 * here. Run as {@code java stubs/MakeSave.java SPEC OUT}: writes to OUT the fixed part of a
 * Multiplayer Gold Edition saved game (13,702 bytes: the CIVILIZE header, version 44, all else
 * zero) holding what SPEC says, one item a line ('#' lines are comments):
 * {@code turn N}, {@code civ C LEADER TRIBE GOLD [ADVANCE ...]} (advances numbered from 1 as
 * RULES.TXT lists them) and {@code treaty C K WORD ...} (civ C's flags toward civ K; words:
 * contact, ceasefire, peace, alliance, embassy, war).
 */
public class MakeSave {
	/** Treaty words by their bit in the first byte of the flags; war is bit 5 of the second */
	private static final List<String> FLAGS=Arrays.asList("contact","ceasefire","peace","alliance","","","","embassy");

	public static void main(String[] args) throws IOException {
		ByteBuffer save=ByteBuffer.allocate(13702).order(ByteOrder.LITTLE_ENDIAN);
		save.put("CIVILIZE\0\u001A".getBytes(StandardCharsets.ISO_8859_1)).put((byte)44);
		for (String line:Files.readAllLines(Paths.get(args[0]))){
			String[] w=line.trim().split("\\s+");
			if (w[0].isEmpty() || w[0].startsWith("#"))
				continue;
			int c=w.length>1 ? Integer.parseInt(w[1]) : 0;
			int properties=2278+1428*c;
			switch (w[0]){
				case "turn":
					save.putShort(28,(short)c);
					break;
				case "civ":
					save.put(46,(byte)(save.get(46)|1<<c));
					putText(save,584+242*(c-1)+2,w[2]);
					putText(save,584+242*(c-1)+26,w[3]);
					save.putShort(properties+2,Short.parseShort(w[4]));
					for (int i=5;i<w.length;i++){
						int t=Integer.parseInt(w[i])-1;
						save.put(properties+88+t/8,(byte)(save.get(properties+88+t/8)|1<<t%8));
					}
					break;
				case "treaty":
					int at=properties+32+4*Integer.parseInt(w[2]);
					for (int i=3;i<w.length;i++){
						int bit=FLAGS.indexOf(w[i]);
						if (w[i].equals("war"))
							save.put(at+1,(byte)(save.get(at+1)|0x20));
						else if (bit<0)
							throw new IllegalArgumentException("Unknown treaty word: "+w[i]);
						else
							save.put(at,(byte)(save.get(at)|1<<bit));
					}
					break;
				default:
					throw new IllegalArgumentException("Unknown line: "+line);
			}
		}
		Files.write(Paths.get(args[1]),save.array());
	}

	/** Writes text, Latin-1 and NUL-terminated, into a field of 24 bytes */
	private static void putText(ByteBuffer save,int at,String text){
		byte[] b=text.getBytes(StandardCharsets.ISO_8859_1);
		save.put(at,b,0,Math.min(b.length,23));
	}
}
