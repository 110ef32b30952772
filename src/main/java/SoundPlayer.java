/*
 * Wraps one AudioClip built from a file name in the constructor. load creates the clip at most
 * once and ignores failures, play and stop catch every exception, and isPlaying returns a flag
 * that only those two calls set.
 */
import com.samsung.util.AudioClip;

public final class SoundPlayer {
	private String soundFile;
	
	private AudioClip clip = null;

	private boolean playing = false;

	public SoundPlayer(String filename) {
		soundFile = filename;
		
		load();
	}

	public final void load(){
		try {
			if(clip == null){
				clip = new AudioClip(1, soundFile);
			}

		} catch (Exception ex) {
		}
	}

	public final void stop(){
		try {
			clip.stop();
			playing = false;
		} catch (Exception ex) {
			System.out.println("Erro stopping player");
		}
	}

	public final void play(int times) {
		try {
			clip.play(times, 5);

			playing = true;
		} catch (Exception ex) {
			System.out.println("");
		}
	}

	public final boolean isPlaying(){
		return playing;
	}
}
