/*
 * Runs Quake3Soundboard headless through JUnit and Mockito, with real file access but mocked GL,
 * window, input and audio. Before each test, setUp loads natives, installs the mocks, creates the
 * app and renders one 0.02 s frame. Tests then call touchDown, keyDown or changePage and advance
 * time with frames. Every sound the app loads is a mock kept by file name, so plays() can count
 * calls to play across all of them.
 */
package org.syrivel.quake3soundboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockingDetails;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.nio.IntBuffer;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.GdxNativesLoader;

/** Drives Quake3Soundboard as the backend does; only the host (GL, window, input, audio) is mocked. */
public class Quake3SoundboardTest {
	/**
	 * Filled by the newSound answer in setUp and keyed by file name, so a second file with the
	 * same name would replace the first.
	 */
	private final Map<String, Sound> sounds = new TreeMap<>();
	private GL20 gl;
	private Graphics graphics;
	private Quake3Soundboard app;

	@BeforeEach
	public void setUp() {
		GdxNativesLoader.load();
		Gdx.files = new Lwjgl3Files();
		Gdx.app = mock(Application.class);
		Gdx.input = mock(Input.class);
		Gdx.gl = Gdx.gl20 = gl = mock(GL20.class);
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		// Texture ids are handed out as 1, 2 and 3 in creation order, which are the ids the
		// dispose test expects to see deleted.
		when(gl.glGenTexture()).thenReturn(1, 2, 3);
		// Shader compile and program link queries are answered with success, so create() can build
		// its shader without a real driver.
		doAnswer(i -> status(i.getArgument(1), GL20.GL_COMPILE_STATUS, i.getArgument(2)))
				.when(gl).glGetShaderiv(anyInt(), anyInt(), any());
		doAnswer(i -> status(i.getArgument(1), GL20.GL_LINK_STATUS, i.getArgument(2)))
				.when(gl).glGetProgramiv(anyInt(), anyInt(), any());
		Gdx.graphics = graphics = mock(Graphics.class);
		window(320, 480);
		Gdx.audio = mock(Audio.class);
		when(Gdx.audio.newSound(any())).thenAnswer(i -> {
			Sound sound = mock(Sound.class);
			sounds.put(((FileHandle)i.getArgument(0)).name(), sound);
			return sound;
		});
		app = new Quake3Soundboard();
		app.create();
		// One frame is rendered so every test starts after the first draw; the start test checks
		// that draw through glDrawElements.
		frames(0.02f, 1);
	}

	/**
	 * Writes 1 into params[0] only when the queried parameter is the wanted status and 0 for any
	 * other, for example an info-log length query. It returns null because doAnswer needs a value
	 * even for void GL methods.
	 */
	private static Object status(int name, int wanted, IntBuffer params) {
		params.put(0, name == wanted ? 1 : 0);
		return null;
	}

	private void window(int width, int height) {
		when(graphics.getWidth()).thenReturn(width);
		when(graphics.getHeight()).thenReturn(height);
	}

	/**
	 * Every render in one call sees the same delta, so frames(0.05f, 20) moves the app forward by
	 * 1 s.
	 */
	private void frames(float dt, int count) {
		when(graphics.getDeltaTime()).thenReturn(dt);
		for(int i=0; i<count; i++) {
			app.render();
		}
	}

	/** How many times any sound has played so far. */
	private long plays() {
		// Counts calls by method name on every recorded sound, so any play overload is counted
		// whatever its arguments.
		return sounds.values().stream().flatMap(s -> mockingDetails(s).getInvocations().stream())
				.filter(i -> i.getMethod().getName().equals("play")).count();
	}

	private void touch(int x, int y) {
		app.touchDown(x, y, 0, 0);
	}

	@Test
	public void startLoadsEveryFileAndShowsTheMenu() {
		// 33 distinct file names must have been loaded.
		assertEquals(33, sounds.size());
		verify(Gdx.input).setInputProcessor(app);
		verify(gl, atLeastOnce()).glDrawElements(anyInt(), anyInt(), anyInt(), any());
		touch(160, 100);
		touch(300, 300);
		frames(0.05f, 20);
		assertEquals(0, plays());
	}

	@Test
	public void voicesPagePlaysMenu1ThenAVoice() {
		touch(300, 470);
		verify(sounds.get("menu1.wav")).play();
		frames(0.05f, 20);
		// "two" slides to x = -40, y = 145: the window centre column, top row
		touch(158, 58);
		verify(sounds.get("two.wav")).play();
		assertEquals(2, plays());
	}

	@Test
	public void soundFxPagePlaysMenu1ThenAnEffect() {
		touch(20, 470);
		verify(sounds.get("menu1.wav")).play();
		frames(0.05f, 20);
		// "rail gun" slides to x = -40, y = 55
		touch(158, 148);
		verify(sounds.get("railgun.wav")).play();
		assertEquals(2, plays());
	}

	@Test
	public void backOrDelReturnsToTheMenu() {
		touch(300, 470);
		frames(0.05f, 20);
		// DEL plays menu2; the later touch where "two" stood lands on the menu and plays nothing,
		// so the count stays at 2.
		app.keyDown(Input.Keys.DEL);
		verify(sounds.get("menu2.wav")).play();
		frames(0.05f, 20);
		touch(158, 58);
		assertEquals(2, plays());

		touch(20, 470);
		frames(0.05f, 20);
		app.keyDown(Input.Keys.BACK);
		verify(sounds.get("menu2.wav"), times(2)).play();
		frames(0.05f, 20);
		touch(158, 148);
		app.keyDown(Input.Keys.BACK);
		// menu1 and menu2 twice each make 4; the touch and BACK made on the menu add no play.
		assertEquals(4, plays());
	}

	@Test
	public void quitDisposesTheBatchTexturesFontAndSounds() {
		app.dispose();
		verify(gl).glDeleteProgram(anyInt());
		// bg.png, gfx.png and the font's page
		verify(gl).glDeleteTexture(1);
		verify(gl).glDeleteTexture(2);
		verify(gl).glDeleteTexture(3);
		sounds.values().forEach(sound -> verify(sound).dispose());
	}

	@Test
	public void touchMapsAnyWindowSizeOntoTheCamera() {
		window(640, 960);
		// At 640 by 960 each coordinate is halved onto the camera: (320, 940) becomes (160, 470)
		// and plays nothing, while (600, 940) becomes (300, 470) and opens the voices page.
		touch(320, 940);
		assertEquals(0, plays());
		touch(600, 940);
		frames(0.05f, 20);
		// (316, 116) halves to (158, 58), the point that hits "two" at 320 by 480.
		touch(316, 116);
		verify(sounds.get("two.wav")).play();
	}

	@Test
	public void aLargeFrameSnapsButtonsAndEdgesAreIgnored() {
		touch(300, 470);
		frames(5.0f, 1);
		// "two" now stands exactly at x = -40, so window x 120 is its left edge
		touch(120, 58);
		assertEquals(1, plays());
		// Window x 120 misses and 121 hits, so a touch exactly on the left edge does not count.
		touch(121, 58);
		verify(sounds.get("two.wav")).play();
	}

	@Test
	public void changingToTheCurrentPageReplaysNoSound() {
		app.changePage(1);
		// The second call to the page already shown plays no menu1 sound.
		app.changePage(1);
		verify(sounds.get("menu1.wav")).play();
		assertEquals(1, plays());
	}
}
