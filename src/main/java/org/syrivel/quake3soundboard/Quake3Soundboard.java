/*
 * Runs a single-screen soundboard on libGDX. create loads the textures, sounds and font and builds
 * two sets of fifteen buttons, render advances animations and draws each frame, and the input
 * callbacks switch pages and play sounds. The int page selects the view: 0 is the menu, 1 shows
 * the voice buttons and -1 the effect buttons. changePage only sets each button's destination, and
 * Button.update, called from render, slides the button there, so buttons not on the current page
 * rest outside the visible area. Touches are mapped from screen pixels into the camera's units
 * before hit testing.
 */
package org.syrivel.quake3soundboard;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;

/**
 * Serves as both the application listener and its own input processor; create registers it with
 * Gdx.input, so key and touch callbacks work on the same fields as render.
 */
public class Quake3Soundboard implements ApplicationListener, InputProcessor {
	private OrthographicCamera camera;
	private SpriteBatch batch;
	private float angle;
	/**
	 * Opacity in [0, 1] shared by the logo and title sprites; render raises it on page 0 and
	 * lowers it on the other pages.
	 */
	private float logo_alpha;
	/**
	 * Current view: 0 is the menu, 1 the voices in left_buttons, -1 the effects in right_buttons.
	 * It starts at 0, Java's default for an int field.
	 */
	private int page;
	private Texture texture_background;
	private Texture texture_gfx;
	private TextureRegion tr_title;
	private TextureRegion tr_logo;
	private TextureRegion tr_button_red;
	private TextureRegion tr_button_grey;
	private Sprite sp_logo;
	private Sprite sp_title;
	private Sprite sp_button_red;
	private Sprite sp_button_grey;
	/**
	 * Voice buttons, shown on page 1; on page 0 they rest right of the visible area at x 160 to
	 * 360.
	 */
	private Button[] left_buttons;
	/**
	 * Effect buttons, shown on page -1; otherwise they rest left of the view at x -440 to -240, so
	 * even the rightmost tile ends at -165.
	 */
	private Button[] right_buttons;
	private Audio audio;
	private Sound sound_one;
	private Sound sound_two;
	private Sound sound_three;
	private Sound sound_1frag;
	private Sound sound_2frags;
	private Sound sound_3frags;
	private Sound sound_tiedlead;
	private Sound sound_takenlead;
	private Sound sound_lostlead;
	private Sound sound_impressive;
	private Sound sound_excellent;
	private Sound sound_perfect;
	private Sound sound_prepare;
	private Sound sound_fight;
	private Sound sound_youwin;
	private Sound sound_granade;
	private Sound sound_bfg;
	private Sound sound_shotgun;
	private Sound sound_plasma;
	private Sound sound_railgun;
	private Sound sound_rocket;
	private Sound sound_jump1;
	private Sound sound_jump2;
	private Sound sound_jump3;
	private Sound sound_pain1;
	private Sound sound_pain2;
	private Sound sound_pain3;
	private Sound sound_teleout;
	private Sound sound_buzzer;
	private Sound sound_noammo;
	private Sound sound_menu1;
	private Sound sound_menu2;
	private Sound sound_menu3;
	private BitmapFont font;
	private BitmapFont font2;

	/**
	 * A 75x75 tappable tile whose lower-left corner is (x, y). It eases toward a destination and
	 * lights a fading red overlay after a tap. It draws with the outer class's shared sprites,
	 * batch and font, so draw must run between batch.begin and batch.end.
	 */
	private class Button {
		public void setText(String s) {
			text = s;
		}
		public void setSound(Sound s) {
			sound = s;
		}
		public void setPosition(float px, float py) {
			x = px;
			y = py;
		}
		/**
		 * Places the button with no motion by setting both the current and destination
		 * coordinates, and clears the highlight and speeds.
		 */
		public void setAll(float px, float py, String s, Sound snd) {
			dest_x = px;
			dest_y = py;
			touched = 0.0f;
			x = px;
			y = py;
			sound = snd;
			text = s;
			speed_x = 0.0f;
			speed_y = 0.0f;
		}
		public void setDest(float dx, float dy) {
			dest_x = dx;
			dest_y = dy;
		}
		/**
		 * The grey base is drawn every time; the red overlay is drawn only while touched is
		 * positive, with alpha equal to touched, so it fades as update counts down.
		 */
		public void draw() {
			// button grey
			sp_button_grey.setPosition(x, y);
			sp_button_grey.draw(batch);
			
			// button red
			if(touched > 0.0f){
				sp_button_red.setColor(1.0f, 1.0f, 1.0f, touched);
				sp_button_red.setPosition(x, y);
				sp_button_red.draw(batch);
			}

			// text
			if(text.contains("\n")){
				font.draw(batch, text, x+4.0f, y+65.0f, 73.0f, Align.center, true);
			}else{
				font.draw(batch, text, x+4.0f, y+50.0f, 73.0f, Align.center, true);
			}
		}
		/**
		 * The bounds are strict, so a tap exactly on an edge misses. On a hit the highlight
		 * restarts at full opacity and the sound is played again, even if an earlier play is still
		 * sounding.
		 */
		public void touch(float px, float py){
			if(px > x && px < x+75.0f &&
			   py > y && py < y+75.0f){
				touched = 1.0f;
				sound.play();
			}
		}
		/**
		 * touched is lowered by the frame time and clamped at 0. A tap therefore fades out over
		 * one second.
		 */
		public void update(float dt) {
			// update timer
			if(touched > 0.0f){
				touched -= dt;
			}
			if(touched < 0.0f){
				touched = 0.0f;
			}

			// move to destination
			if(x < dest_x){
				speed_x = (dest_x - x)/0.100f;
				x += speed_x*dt;
				if(x >= dest_x){
					speed_x = 0.0f;
					x = dest_x;
				}
			}
			
			// A separate if rather than else: if the branch above moved x, x is still at or below
			// dest_x, so this test fails. At most one branch moves x per frame.
			if(x > dest_x){
				speed_x = (dest_x - x)/0.100f;
				x += speed_x*dt;
				if(x <= dest_x){
					speed_x = 0.0f;
					x = dest_x;
				}
			}

			if(y < dest_y){
				speed_y = (dest_y - y)/0.100f;
				y += speed_y*dt;
				if(y >= dest_y){
					speed_y = 0.0f;
					y = dest_y;
				}
			}
			
			if(y > dest_y){
				speed_y = (dest_y - y)/0.100f;
				y += speed_y*dt;
				if(y <= dest_y){
					speed_y = 0.0f;
					y = dest_y;
				}
			}
		}
		/**
		 * Target corner set by setAll or setDest; update moves x and y toward it.
		 */
		public float dest_x;
		public float dest_y;
		/**
		 * Highlight timer in seconds: 1.0 right after a hit, counted down to 0 by update, and used
		 * as the red overlay's alpha.
		 */
		public float touched;
		public float x;
		public float y;
		public float speed_x;
		public float speed_y;
		public String text;
		public Sound sound;
	}
	
	/**
	 * Returns without effect when already on the requested page. Otherwise it only sets
	 * destinations; render does the sliding. Pages 1 and -1 catch the back key so keyDown can
	 * return to the menu; page 0 releases it to the platform. Moving to 1 or -1 moves only that
	 * page's set, and the other set stays where page 0 left it.
	 */
	public void changePage(int to) {
		if(page != to){
			page = to;
	
			if(page == 0) {
				Gdx.input.setCatchBackKey(false);
				
				// Rows start at y=145 and step down by 90, giving 145, 55, -35, -125 and -215.
				// With 75-unit tiles the lowest row spans -215 to -140, just above the menu's tap
				// band.
				int sy = 145;
				for(int i=0; i<15; i+=3) {
					left_buttons[i+0].setDest(  160.0f, sy);
					left_buttons[i+1].setDest(  260.0f, sy);
					left_buttons[i+2].setDest(  360.0f, sy);
					
					right_buttons[i+0].setDest( -440.0f, sy);
					right_buttons[i+1].setDest( -340.0f, sy);
					right_buttons[i+2].setDest( -240.0f, sy);

					sy -= 90;
				}

				sound_menu2.play();
			}

			if(page == 1){
				Gdx.input.setCatchBackKey(true);
				
				int sy = 145;
				for(int i=0; i<15; i+=3) {
					// Columns -140, -40 and 60 keep the rightmost tile inside the half-width of
					// 160 (60+75=135).
					left_buttons[i+0].setDest( -140.0f, sy);
					left_buttons[i+1].setDest(  -40.0f, sy);
					left_buttons[i+2].setDest(   60.0f, sy);

					sy -= 90;
				}

				sound_menu1.play();
			}

			if(page == -1) {
				Gdx.input.setCatchBackKey(true);
				
				int sy = 145;
				for(int i=0; i<15; i+=3) {
					right_buttons[i+0].setDest( -140.0f, sy);
					right_buttons[i+1].setDest(  -40.0f, sy);
					right_buttons[i+2].setDest(   60.0f, sy);
					
					sy -= 90;
				}
			
				sound_menu1.play();
			}
		}
	}

	@Override
	public void create() {
		angle = 0.0f;
		logo_alpha = 0.0f;
		// The viewport is 320x480 units centred on the origin, so the view spans -160 to 160 in x
		// and -240 to 240 in y. Every position in this class uses these units, whatever the screen
		// size.
		camera = new OrthographicCamera(320, 480);
		batch = new SpriteBatch();
		
		// load background
		texture_background = new Texture(Gdx.files.internal("data/bg.png"));
		texture_background.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		// load texture
		texture_gfx = new Texture(Gdx.files.internal("data/gfx.png"));
		texture_gfx.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		tr_title = new TextureRegion(texture_gfx, 0, 88, 279, 75);
		tr_logo = new TextureRegion(texture_gfx, 288, 0, 215, 215);
		tr_button_grey = new TextureRegion(texture_gfx, 80, 0, 83, 83);
		tr_button_red = new TextureRegion(texture_gfx, 0, 0, 83, 83);
		
		sp_title = new Sprite(tr_title);
		sp_title.setOrigin(sp_title.getWidth()/2.0f, sp_title.getHeight()/2.0f);
		// Centres the title horizontally and puts its top edge at y=220; the region is 75 high, so
		// its lower edge is at 145.
		sp_title.setPosition(-sp_title.getWidth()/2.0f, -sp_title.getHeight() + 220.0f);

		sp_logo = new Sprite(tr_logo);
		sp_logo.setOrigin(sp_logo.getWidth()/2.0f, sp_logo.getHeight()/2.0f);
		// Centres the logo on the origin.
		sp_logo.setPosition(-sp_logo.getWidth()/2.0f, -sp_logo.getHeight()/2.0f);
		
		sp_button_red = new Sprite(tr_button_red);
		// Button.draw replaces this alpha with touched on every draw; the grey tile below keeps
		// 0.5.
		sp_button_red.setColor(1.0f, 1.0f, 1.0f, 0.5f);

		sp_button_grey = new Sprite(tr_button_grey);
		sp_button_grey.setColor(1.0f, 1.0f, 1.0f, 0.5f);
		
		audio = Gdx.audio;
		sound_one = audio.newSound(Gdx.files.internal("data/one.wav"));
		sound_two = audio.newSound(Gdx.files.internal("data/two.wav"));
		sound_three = audio.newSound(Gdx.files.internal("data/three.wav"));
		sound_1frag = audio.newSound(Gdx.files.internal("data/1_frag.wav"));
		sound_2frags = audio.newSound(Gdx.files.internal("data/2_frags.wav"));
		sound_3frags = audio.newSound(Gdx.files.internal("data/3_frags.wav"));
		sound_tiedlead = audio.newSound(Gdx.files.internal("data/tiedlead.wav"));
		sound_takenlead = audio.newSound(Gdx.files.internal("data/takenlead.wav"));
		sound_lostlead = audio.newSound(Gdx.files.internal("data/lostlead.wav"));
		sound_impressive = audio.newSound(Gdx.files.internal("data/impressive.wav"));
		sound_excellent = audio.newSound(Gdx.files.internal("data/excellent.wav"));
		sound_perfect = audio.newSound(Gdx.files.internal("data/perfect.wav"));
		sound_prepare = audio.newSound(Gdx.files.internal("data/prepare.wav"));
		sound_fight = audio.newSound(Gdx.files.internal("data/fight.wav"));
		sound_youwin = audio.newSound(Gdx.files.internal("data/youwin.wav"));
		sound_granade = audio.newSound(Gdx.files.internal("data/granade.wav"));
		sound_bfg = audio.newSound(Gdx.files.internal("data/bfg.wav"));
		sound_shotgun = audio.newSound(Gdx.files.internal("data/shotgun.wav"));
		sound_plasma = audio.newSound(Gdx.files.internal("data/plasma.wav"));
		sound_railgun = audio.newSound(Gdx.files.internal("data/railgun.wav"));
		sound_rocket = audio.newSound(Gdx.files.internal("data/rocket.wav"));
		sound_jump1 = audio.newSound(Gdx.files.internal("data/jump1.wav"));
		sound_jump2 = audio.newSound(Gdx.files.internal("data/jump2.wav"));
		sound_jump3 = audio.newSound(Gdx.files.internal("data/jump3.wav"));
		sound_pain1 = audio.newSound(Gdx.files.internal("data/pain1.wav"));
		sound_pain2 = audio.newSound(Gdx.files.internal("data/pain2.wav"));
		sound_pain3 = audio.newSound(Gdx.files.internal("data/pain3.wav"));
		sound_teleout = audio.newSound(Gdx.files.internal("data/teleout.wav"));
		sound_buzzer = audio.newSound(Gdx.files.internal("data/buzzer.wav"));
		sound_noammo = audio.newSound(Gdx.files.internal("data/noammo.wav"));
		sound_menu1 = audio.newSound(Gdx.files.internal("data/menu1.wav"));
		sound_menu2 = audio.newSound(Gdx.files.internal("data/menu2.wav"));
		sound_menu3 = audio.newSound(Gdx.files.internal("data/menu3.wav"));
		Gdx.input.setInputProcessor(this);

		// load font
		font = new BitmapFont(Gdx.files.internal("data/mediumfont.fnt"), false);
		
		// init voice buttons (page 1)
		left_buttons = new Button[15];
		for(int i=0; i<15; i++) {
			left_buttons[i] = new Button();
		}
		// Uses the same row spacing as changePage, so these starting positions equal the page-0
		// destinations.
		int sy = 145;
		left_buttons[ 0].setAll(  160.0f, sy, "one", sound_one);
		left_buttons[ 1].setAll(  260.0f, sy, "two", sound_two);
		left_buttons[ 2].setAll(  360.0f, sy, "three", sound_three);
		sy -= 90;
		left_buttons[ 3].setAll(  160.0f, sy, "1\nfrag", sound_1frag);
		left_buttons[ 4].setAll(  260.0f, sy, "2\nfrags", sound_2frags);
		left_buttons[ 5].setAll(  360.0f, sy, "3\nfrags", sound_3frags);
		sy -= 90;
		left_buttons[ 6].setAll(  160.0f, sy, "tied\nlead", sound_tiedlead);
		left_buttons[ 7].setAll(  260.0f, sy, "taken\nlead", sound_takenlead);
		left_buttons[ 8].setAll(  360.0f, sy, "lost\nlead", sound_lostlead);
		sy -= 90;
		left_buttons[ 9].setAll(  160.0f, sy, "imp", sound_impressive);
		left_buttons[10].setAll(  260.0f, sy, "excl", sound_excellent);
		left_buttons[11].setAll(  360.0f, sy, "perf", sound_perfect);
		sy -= 90;
		left_buttons[12].setAll(  160.0f, sy, "prep", sound_prepare);
		left_buttons[13].setAll(  260.0f, sy, "fight", sound_fight);
		left_buttons[14].setAll(  360.0f, sy, "you\nwin", sound_youwin);

		// init sound fx buttons (page -1)
		right_buttons = new Button[15];
		for(int i=0; i<15; i++) {
			right_buttons[i] = new Button();
		}
		sy = 145;
		right_buttons[ 0].setAll(-440.0f, sy, "gran\nnade", sound_granade);
		right_buttons[ 1].setAll(-340.0f, sy, "bfg", sound_bfg);
		right_buttons[ 2].setAll(-240.0f, sy, "shot\ngun", sound_shotgun);
		sy -= 90;
		right_buttons[ 3].setAll(-440.0f, sy, "plas\nma", sound_plasma);
		right_buttons[ 4].setAll(-340.0f, sy, "rail\ngun", sound_railgun);
		right_buttons[ 5].setAll(-240.0f, sy, "ro\ncket", sound_rocket);
		sy -= 90;
		right_buttons[ 6].setAll(-440.0f, sy, "jump\n1", sound_jump1);
		right_buttons[ 7].setAll(-340.0f, sy, "jump\n2", sound_jump2);
		right_buttons[ 8].setAll(-240.0f, sy, "jump\n3", sound_jump3);
		sy -= 90;
		right_buttons[ 9].setAll(-440.0f, sy, "pain\n1", sound_pain1);
		right_buttons[10].setAll(-340.0f, sy, "pain\n2", sound_pain2);
		right_buttons[11].setAll(-240.0f, sy, "pain\n3", sound_pain3);
		sy -= 90;
		right_buttons[12].setAll(-440.0f, sy, "tele\nout", sound_teleout);
		right_buttons[13].setAll(-340.0f, sy, "buzz\ner", sound_buzzer);
		right_buttons[14].setAll(-240.0f, sy, "no\nammo", sound_noammo);
		
		// page already holds 0, so this call returns without changing anything. The positions set
		// above already match page 0, and the back key setting and menu sound are left untouched.
		changePage(0);
	}

	@Override
	public void dispose() {
		// Releases the batch, both textures, the sounds and the font created in create.
		batch.dispose();
		texture_background.dispose();
		texture_gfx.dispose();
		sound_one.dispose();
		sound_two.dispose();
		sound_three.dispose();
		sound_1frag.dispose();
		sound_2frags.dispose();
		sound_3frags.dispose();
		sound_tiedlead.dispose();
		sound_takenlead.dispose();
		sound_lostlead.dispose();
		sound_impressive.dispose();
		sound_excellent.dispose();
		sound_perfect.dispose();
		sound_prepare.dispose();
		sound_fight.dispose();
		sound_youwin.dispose();
		sound_granade.dispose();
		sound_bfg.dispose();
		sound_shotgun.dispose();
		sound_plasma.dispose();
		sound_railgun.dispose();
		sound_rocket.dispose();
		sound_jump1.dispose();
		sound_jump2.dispose();
		sound_jump3.dispose();
		sound_pain1.dispose();
		sound_pain2.dispose();
		sound_pain3.dispose();
		sound_teleout.dispose();
		sound_buzzer.dispose();
		sound_noammo.dispose();
		sound_menu1.dispose();
		sound_menu2.dispose();
		sound_menu3.dispose();
		font.dispose();
	}

	@Override
	public void render() {
		float delta_time = 0.0f;
		
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Caps the frame time at one second so a long stall cannot push the fades or highlight
		// timers far past their limits in one step. Any frame of 0.1 s or more snaps moving
		// buttons to their destinations.
		delta_time = Gdx.graphics.getDeltaTime();
		if(delta_time > 1.0f){
			delta_time = 1.0f;
		}

		// update buttons
		for(int i=0; i<15; i++) {
			left_buttons[i].update(delta_time);
			right_buttons[i].update(delta_time);
		}
		
		// update angle
		angle += delta_time;
		// Wraps angle after about one full turn in radians.
		if(angle > 6.2831){
			angle -= 6.2831;
		}

		// On the menu the logo and title fade in over one second; on other pages they fade out
		// over one second. The clamps keep logo_alpha in [0, 1].
		if(page == 0) {
			if(logo_alpha < 1.0f){
				logo_alpha += delta_time;
			}
			if(logo_alpha > 1.0f){
				logo_alpha = 1.0f;
			}
		}else{
			if(logo_alpha > 0.0f){
				logo_alpha -= delta_time;
			}
			if(logo_alpha < 0.0f){
				logo_alpha = 0.0f;
			}
		}
		
		sp_logo.setColor(1.0f, 1.0f, 1.0f, logo_alpha);
		sp_title.setColor(1.0f, 1.0f, 1.0f, logo_alpha);
		
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		
		// draw background
		batch.draw(texture_background, -160.0f, -240.0f);

		// draw title
		sp_title.draw(batch);
		
		// draw logo
		sp_logo.draw(batch);
		
		// draw buttons
		for(int i=0; i<15; i++) {
			// Both sets are drawn every frame; the set for the other page lies outside the view.
			left_buttons[i].draw();
			right_buttons[i].draw();
		}
		
		// The labels sit in the bottom band that touchDown uses to switch pages: effects on the
		// left, voices on the right. The font is reset to white afterwards because the button
		// labels drawn next frame use the same font.
		if(page == 0){
			font.setColor(0.0f, 0.0f, 0.0f, 1.0f);
			font.draw(batch, "SOUND FX", -150.0f, -170.0f, 150.0f, Align.left, true);
			font.draw(batch, "VOICES", 0.0f, -170.0f, 150.0f, Align.right, true);
			font.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		}

		batch.end();
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}
	
	@Override
	public boolean keyDown (int keycode) {
		// BACK or DEL on page 1 or -1 returns to the menu; on page 0 nothing happens here. Every
		// path returns false.
		if(keycode == Input.Keys.BACK || keycode == Input.Keys.DEL) {
			if(page != 0){
				changePage(0);
				return false;
			}
		}
		return false;
	}

	@Override
	public boolean keyUp (int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped (char character) {
		return false;
	}

	@Override
	public boolean touchDown (int x, int y, int pointer, int button) {
		// Scales screen pixels to 320x480 units, shifts the centre to 0, and flips y because
		// screen y grows downward. Example on a 640x960 screen: a tap at (480, 900) becomes (80,
		// -210).
		int x_touch = (int)(x*(320.0f/Gdx.graphics.getWidth()))-160;
		int y_touch = (int)-(y*(480.0f/Gdx.graphics.getHeight()))+240;
		
		// Only the current page's set is hit-tested, against each button's current position, so a
		// tap during a slide tests where the button is now.
		if(page == 1){
			for(int i=0; i<15; i++){
				left_buttons[i].touch(x_touch, y_touch);
			}
		}

		if(page == -1){
			for(int i=0; i<15; i++){
				right_buttons[i].touch(x_touch, y_touch);
			}
		}

		// On the menu, taps below y=-140 choose a page by half: left goes to effects (-1), right
		// to voices (1). x exactly 0 chooses neither.
		if(page == 0){
			if(x_touch < 0 && y_touch < -140) {
				changePage(-1);
			}
			
			if(x_touch > 0 && y_touch < -140) {
				changePage(1);
			}
		}

		// Returns false, so the touch is not reported as handled.
		return false;
	}

	@Override
	public boolean touchUp (int x, int y, int pointer, int button) {	
		return false;
	}

	@Override
	public boolean touchDragged (int x, int y, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved (int x, int y) {
		return false;
	}

	@Override
	public boolean scrolled (float amountX, float amountY) {
		return false;
	}
}
