import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Drives the program's windows as a user does: clicks and typing on the event thread, while an
 * Answers thread answers the modal windows that a click opens.
 */
final class Gui {
	/** A private field of the program's window o */
	@SuppressWarnings("unchecked")
	static <T> T field(Object o,String name) throws Exception {
		Field f=o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T)f.get(o);
	}

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Clicks an enabled button, with answers ready for the windows that the click opens */
	static void click(AbstractButton button,Answers answers) throws Exception {
		assertTrue(button.getText()+" is enabled",button.isEnabled());
		answers.start();
		onEdt(button::doClick);
		answers.finish();
	}

	static void click(AbstractButton button) throws Exception {
		click(button,new Answers());
	}

	/** Types text into a field: what it holds afterwards, and the key event its listeners get */
	static void type(JTextComponent field,String text) throws Exception {
		onEdt(()->{
			field.setText(text);
			for (KeyListener l:field.getKeyListeners())
				l.keyReleased(new KeyEvent(field,KeyEvent.KEY_RELEASED,0,0,KeyEvent.VK_UNDEFINED,text.charAt(text.length()-1)));
		});
	}

	static List<Object> items(JComboBox<?> combo){
		List<Object> items=new ArrayList<>();
		for (int i=0;i<combo.getItemCount();i++)
			items.add(combo.getItemAt(i));
		return items;
	}

	/** The first component of type in c's tree, c included */
	static <T> T find(Component c,Class<T> type){
		if (type.isInstance(c))
			return type.cast(c);
		if (c instanceof Container)
			for (Component child:((Container)c).getComponents()){
				T found=find(child,type);
				if (found!=null)
					return found;
			}
		return null;
	}

	/**
	 * Answers, in order, the modal windows that the program opens, each by the first step whose
	 * turn it is; a modal window that no step expects is closed after 5 s and fails the test.
	 */
	static final class Answers extends Thread {
		private final List<Class<?>> types=new ArrayList<>();
		private final List<Consumer<Object>> acts=new ArrayList<>();
		/** Messages of the option panes answered, in order */
		final List<String> messages=new ArrayList<>();
		private final List<String> failures=new ArrayList<>();
		/** When each modal window was first seen; 0 once answered */
		private final Map<Window,Long> seen=new IdentityHashMap<>();
		private volatile int next=0;
		private volatile boolean stop=false;

		Answers(){
			setDaemon(true);
		}

		/** Next, a window holding a T: act on that T */
		<T> Answers then(Class<T> type,Consumer<T> act){
			types.add(type);
			acts.add(o->act.accept(type.cast(o)));
			return this;
		}

		/** Next, a message or a question: keep its message and answer it with value */
		Answers reply(int value){
			return then(JOptionPane.class,p->{
				messages.add(String.valueOf(p.getMessage()));
				p.setValue(value);
			});
		}

		/** Next, a file chooser: choose file */
		Answers choose(File file){
			return then(JFileChooser.class,c->{
				c.setSelectedFile(file);
				c.approveSelection();
			});
		}

		public void run(){
			try{
				while (!stop){
					Thread.sleep(50);
					SwingUtilities.invokeAndWait(this::answer);
				}
			}catch(Exception e){
				failures.add(e.toString());
			}
		}

		/** On the event thread: one look at the modal windows showing */
		private void answer(){
			long now=System.currentTimeMillis();
			for (Window w:Window.getWindows()){
				if (!(w instanceof Dialog) || !((Dialog)w).isModal() || !w.isShowing() || Long.valueOf(0).equals(seen.get(w)))
					continue;
				seen.putIfAbsent(w,now);
				Object c=next<types.size() ? find(w,types.get(next)) : null;
				if (c!=null){
					seen.put(w,0L);
					Consumer<Object> act=acts.get(next++);
					SwingUtilities.invokeLater(()->act.accept(c));
				}else if (now-seen.get(w)>5000){
					JOptionPane pane=find(w,JOptionPane.class);
					failures.add("unexpected "+(pane==null ? w.getClass().getSimpleName() : pane.getMessage()));
					w.dispose();
				}
			}
		}

		/** Waits for every step to be answered, 10 s at most, then fails on what went wrong */
		void finish() throws InterruptedException {
			for (int i=0;i<200 && next<types.size() && failures.isEmpty();i++)
				Thread.sleep(50);
			stop=true;
			join();
			assertTrue("failures "+failures+", unanswered "+types.subList(next,types.size()),
				failures.isEmpty() && next==types.size());
		}
	}
}
