/*
 * Runs a 176x208 game as a state machine: the numeric state field picks what render draws, what
 * updateGame advances each tick and how handleKey and forwardKeyToPlayer react to keys. Menus,
 * logos, the intro animation, story and ending scrolls, dialogue boxes and a staged level loader
 * are handled here, while stage drawing and logic go to TileMap, EnemyManager and PlayerCanvas,
 * built in the constructor. Several fields are shared between screens: scrollPos is the help page,
 * fade progress, loader reset target and scroll distance; selection and menuScroll serve every
 * menu; dialogLines is filled lazily by whichever dialogue method runs and must be nulled between
 * sets. Several screens load their images on their first draw call, which then draws nothing, and
 * release them by nulling the field when left.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * State codes used below: 0 logo, 1 press any key, 2 and 4 sound prompt, 3 main menu, 5 help, 6
 * about, 7 exit, 8 pause, 9 in-game menu, 10 fade into a stage, 11 ending, 12 loading, 13 play, 14
 * story, 16 intro, 17 continue prompt, 21 character choice.
 */
public final class GameScreen {

	/**
	 * Same small system font that the help, about, ending and story screens request again through
	 * Font.getFont when they draw.
	 */
	Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/** 屏幕宽高 */
	public static final int SW = 176, SH = 208;

	/**
	 * Holds the 24 frames /m/m1.png to /m/m24.png, loaded on the first intro draw; nulled when the
	 * intro ends or is skipped, so the next intro loads them again.
	 */
	public Image[] introImages = null;               // 开场动画图片

	// *********开场动画的变量************
	public int scrollOffset = 0;

	/**
	 * Tick count used by sub-scenes 2, 4 and 6 to choose among frames 2 to 4 with (frameCounter /
	 * 5) % 3 + 2, so the frame changes every 5 ticks; it wraps at 200 and is zeroed at each of
	 * those sub-scene hand-overs.
	 */
	public int frameCounter = 0;

	/**
	 * Raised by one every third tick through tickCounter and subtracted from the y of the
	 * background and figure, so they rise one pixel per three ticks, about 16 pixels over a
	 * 50-tick sub-scene.
	 */
	public int bobOffset = 0;          // 浮动偏移量

	/**
	 * Moves the top of sub-scene 9's clip window down 2 pixels per tick during its first 10 ticks,
	 * ending at 20.
	 */
	public int slideOffset = 0;

	/**
	 * Per-sub-scene tick counters: each counts up only while its sub-scene is active and is zeroed
	 * when it hands over; the limits are 50 for sub-scenes 0, 1, 2, 4, 6 and 9, 17 for 3, 20 for
	 * 5, 80 for 7 and 90 for 8.
	 */
	public int scene0Timer = 0;

	/**
	 * Advances 15 per tick and wraps once it has reached 240.
	 */
	public int layer1Offset = 0;          // 前景层水平移动偏移量
	/**
	 * Advances 16 per tick and wraps at 192, so the two layers slide at different speeds.
	 */
	public int layer2Offset = 0;          // 背景层水平移动偏移量
	public int scene1Timer   = 0;
	public int scene2Timer   = 0;
	public int scene3Timer  = 0;
	public int scene4Timer   = 0;
	public int scene5Timer   = 0;
	public int scene6Timer  = 0;
	public int scene7Timer   = 0;
	public int scene8Timer   = 0;
	public int scene9Timer   = 0;

	/**
	 * Runs 0 to 9 in order; updateGame moves it on and drawIntroAnimation draws the matching case.
	 */
	public int subScene = 0;        // 开场动画当前的分镜索引
	/**
	 * Divides the tick rate by three for bobOffset; it is only zeroed at the end of sub-scene 4
	 * and otherwise carries over between sub-scenes.
	 */
	public int tickCounter = 0;
	/**
	 * Advanced by the -5 key in state 13; both dialogue draw methods return without drawing when
	 * it lies outside 0 to dialogLines.length - 1.
	 */
	public byte dialogIndex = 0;  // 当前显示的对话行

	/**
	 * Shared by drawDialogue and drawDialogueAlt, each of which fills it only when it is null, so
	 * it has to be nulled between the opening and closing dialogue or the second would show the
	 * first set again.
	 */
	String[] dialogLines = null; // 对话文字

	/**
	 * Computed by drawHelpScreen on each frame and read by handleKey to bound page turns in state
	 * 5.
	 */
	public int pageCount; // 多少页
	/**
	 * Built on the first draw of the about screen and kept afterwards.
	 */
	String[] aboutLines;

	/**
	 * The three images /menu/m25.png to /menu/m27.png, the same files as the first three main-menu
	 * images; loaded on the first in-game menu draw and dropped when the player goes back to the
	 * main menu.
	 */
	public Image[] menuImages = null;// 游戏中菜单用到的图片

	/**
	 * Built on the first draw of state 11 and nulled when its scroll finishes.
	 */
	String[] endingLines;

	/**
	 * Runs 0 to 21, one step per updateLoading call; drawLoadingScreen also uses it for the height
	 * of the progress cover.
	 */
	short loadStep = 0;        // 加载进程

	/**
	 * Story text for state 14 in drawStoryText; drawHelpScreen declares a local array of the same
	 * name and does not touch this field.
	 */
	String[] helpLines;// 故事背景文字
	/**
	 * Shared position: help page index in state 5, fade progress in state 10, and scroll distance
	 * in pixels for the ending and story; the fade, loader, ending and story each set it back to 0
	 * when they finish.
	 */
	public short scrollPos = 0;

	/**
	 * Set by the -6 key in state 14; while true, both the story and the ending scroll 10 pixels
	 * per frame instead of 2.
	 */
	public boolean fastScroll = false;

	/**
	 * Helper used here for image and music loading, text and screen fills, camera updates, garbage
	 * collection and logging.
	 */
	public GameUtil resources;
	
	public PlayerCanvas player;

	public TileMap map;

	public EnemyManager enemies;

	/**
	 * Read by render, updateGame, handleKey and forwardKeyToPlayer; the codes are listed above the
	 * class.
	 */
	public byte state = 0;        // 当前游戏状态

	/**
	 * Copied from state by updateGame on every tick that is not paused, so once pause (8) is
	 * entered it still holds the state that -7 resumes.
	 */
	public byte lastState = state;
	/**
	 * Set by updateGame, true on ticks in state 13 and false in state 3; it decides whether the
	 * help, about and sound screens return to the in-game menu (9) or the main menu (3).
	 */
	public boolean inGameplay = false;  // 是否已进入游戏

	/**
	 * Counts ticks in states 0 and 1; updateLogo swaps images at 0 and 20 and leaves at 40.
	 */
	public int logoTimer = 0;
	/**
	 * Shared by the main menu (0 to 4), the in-game menu (0 to 4) and the character choice (0 to
	 * 1); each confirm sets it back to 0.
	 */
	public int selection = 0;      // 菜单当前选项
	/**
	 * Chapter 5 skips tiles, enemies and dialogue in render and enemy updates in updateGame;
	 * chapters 2 and 4 have closing dialogue.
	 */
	public int chapter = 1;
	/**
	 * Theme loaded in the constructor; started and stopped by the sound prompts, the pause key and
	 * resume.
	 */
	public Player music = null;
	/**
	 * The player's choice from the sound prompt; resuming from pause restarts the music only when
	 * this is true.
	 */
	public boolean musicOn = false;
	
	/**
	 * Picture shown by drawSplash and drawPressAnyKey; replaced by updateLogo and by the state-1
	 * branch of updateGame.
	 */
	public Image logoImage = null;
	public Image[] unusedImages = null;
	/**
	 * Four images /menu/m25.png to /menu/m28.png: index 3 is drawn at the top, 2 is the scrolling
	 * highlight and 0 the centred overlay. Dropped when a game starts and when the story ends or
	 * gets a key.
	 */
	public Image[] menuBgImages = null; // 主菜单图片
	/**
	 * Shared by both menus: it runs 2, 4, up to 114 and then wraps back to 2, scrolling the
	 * highlight up two pixels per frame.
	 */
	public int menuScroll = 0; // 菜单背景滚动距离
	/**
	 * Index 0 is the corner sprite for drawTextBox and index 1 the small icon beside dialogue;
	 * both are loaded on the first drawTextBox call.
	 */
	public Image[] dialogImages = null;
	/**
	 * Opening dialogue of a stage; render draws it instead of the closing one when both are set,
	 * and handleKey withholds key presses from the player while either is set.
	 */
	public boolean showFirstDialog = true;
	/**
	 * Closing dialogue; when it ends in chapter 2 the game loads chapter 3, and when it ends in
	 * chapter 4 the ending text (state 11) starts.
	 */
	public boolean showSecondDialog = false;

	/**
	 * 加载前是否需要先释放资源
	 */
	public boolean needsInit = true;

	/**
	 * Animation counter for the loading text; drawLoadingScreen cycles it through ten values.
	 */
	public int loadingDots = 0;
	/**
	 * Single picture /load.png; nulled when loading finishes, so the next load fetches it again.
	 */
	public Image[] loadingImages = null;
	public int cameraX = 0;
	public int cameraY = 0;

	/**
	 * Builds the collaborators, each handed this screen; the theme is loaded through resources, so
	 * resources has to exist before that last call.
	 */
	public GameScreen(GameCanvas canvas) {
		font.stringWidth("波");
		font.getHeight();
		new EffectsRenderer(this);
		resources = new GameUtil(this);
		map = new TileMap(this);
		enemies = new EnemyManager(this);
		player = new PlayerCanvas(this);
		new GameInitializer(this);
		
		// 加载主题音乐
		music = resources.loadMusic("Space Exile.mid");
	}

	/**
	 * 分步加载游戏数据
	 */
	public final void updateLoading() {

		// needsInit guards a one-time release of the previous stage's images plus a garbage
		// collection at the start of every load; the final step sets it back to true for the next
		// load.
		if (needsInit) {
			enemies.releaseImages();
			map.releaseImages();
			player.releaseImages();
			System.gc();
			loadingDots = 0;
			needsInit = false;
		}

		// Each call does one step and increments loadStep, spreading a level load over 22 calls so
		// the loading screen repaints between them; steps 9 to 11 and 14 to 20 do no work but
		// still move the progress cover.
		if (loadStep == 0) {
			map.loadMapImages();
			loadStep++;
		} else if (loadStep == 1) {
			// Level data is set up in step 1, after its images were loaded in step 0.
			map.initLevel();
			loadStep++;
		} else if (loadStep == 2) {
			// Image steps are wrapped one by one, so a failed load is logged and the sequence
			// still moves on to the next step.
			try {
				player.loadHangImages();
			} catch (Exception e) {
				System.out.println("Init_PlayerLoadImage_2()" + e);
			}
			loadStep++;
		} else if (loadStep == 3) {
			try {
				player.loadCrouchImages();
			} catch (Exception e) {
				System.out.println("Init_PlayerLoadImage_3() " + e);
			}
			loadStep++;
		} else if (loadStep == 4) {
			try {
				player.loadHudImages(); //加载头像图片数组
			} catch (Exception e) {
				System.out.println("Init_PlayerHeadImage() " + e);
			}
			loadStep++;
		} else if (loadStep == 5) {
			// Runs after the hang, crouch and HUD images of steps 2 to 4 and before the idle
			// images of step 6.
			player.reset();
			loadStep++;
		} else if (loadStep == 6) {
			player.loadIdleImages();
			loadStep++;
		} else if (loadStep == 7) {
			try {
				enemies.loadMainImages();//加载敌人图片数组
			} catch (Exception e) {
				System.out.println("Init_EnemyImage()" + e);
			}
			loadStep++;
		} else if (loadStep == 8) {
			// Enemies are set up only after their main images were loaded in step 7.
			try {
				enemies.initLevel();
			} catch (Exception e) {
				System.out.println("Init_Enemy()" + e);
			}
			loadStep++;
		} else if (loadStep == 9) {
			loadStep++;
		} else if (loadStep == 10) {
			loadStep++;
		} else if (loadStep == 11) {
			loadStep++;
		} else if (loadStep == 12) {
			try {
				player.loadAttackImages();
			} catch (Exception e) {
				System.out.println("Init_PlayerLoadImage_4() " + e);
			}
			loadStep++;

		} else if (loadStep == 13) {
			enemies.loadSubImages();
			loadStep++;
		} else if (loadStep == 14) {
			loadStep++;
		} else if (loadStep == 15) {
			loadStep++;
		} else if (loadStep == 16) {
			loadStep++;
		} else if (loadStep == 17) {
			loadStep++;
		} else if (loadStep == 18) {
			loadStep++;
		} else if (loadStep == 19) {
			loadStep++;
		} else if (loadStep == 20) {
			loadStep++;
		} else if (loadStep == 21) {
			// Final step: hand over to play, drop the loader picture, rearm needsInit and clear
			// loadStep and scrollPos so the next load starts from zero.
			state = 13;	// 进入游戏
			if (loadingImages != null) {//释放内存
				loadingImages = null;
			}
			needsInit = true;
			loadStep = 0;
			scrollPos = 0;
		}
	}

	/**
	 * 绘制当前状态的画面
	 * @param graphics
	 */
	public final void render(Graphics graphics) {// 渲染

		// Every state draws onto a frame that has first been filled black.
		resources.fillScreen(graphics, 0x00000000);

		switch (state) {
		case 0:
			drawSplash(graphics);//绘制启动界面
			break;
		case 1:
			drawPressAnyKey(graphics);//绘制按任意键进入
			break;
		case 2:
			drawSoundPrompt(graphics);//提示是否开启音乐
			break;
		case 3:
			drawMainMenu(graphics);//主菜单
			break;
		case 4:
			drawSoundPrompt(graphics);//声音的提示
			break;
		case 5:
			drawHelpScreen(graphics);//游戏帮助绘制
			break;
		case 6:
			drawAboutScreen(graphics);//绘制关于
			break;
		case 7:
			// State 7 ends the MIDlet from inside the paint call.
			CountryMIDlet.instance.notifyDestroyed();//退出
			break;
		case 8:
			drawPauseScreen(graphics);//绘制暂停的文字.
			break;
		case 9:
			drawGameMenu(graphics);//绘制游戏中菜单
			break;
		case 10:
			drawIntroFade(graphics);//绘制过场效果.
			break;
		case 11:
			drawEndingText(graphics);//绘制结束语.
			break;
		case 12:
			drawLoadingScreen(graphics);//绘制loading界面
			break;
		case 13:
			drawGameScene(graphics);//游戏中的界面
			// Chapter 5 shows no dialogue; otherwise the opening dialogue takes precedence over
			// the closing one.
			if (chapter == 5) ;
			else {
				if (showFirstDialog) { //对话情况...
					drawDialogue(graphics);
				} else {
					if (showSecondDialog) {
						drawDialogueAlt(graphics);
					}
				}
			}
			break;
		case 14:
			drawStoryText(graphics);//故事背景
			break;
		case 15:
			break;
		case 16:
			drawIntroAnimation(graphics);  // 开场动画
			break;
		case 17:
			drawContinuePrompt(graphics);
			break;
		case 20:
			break;
		case 21:
			drawChoiceLabels(graphics);// 角色选择
			break;

		}

	}

	/**
	 * 绘制角色选择
	 * @param graphics
	 */
	public final void drawChoiceLabels(Graphics graphics) {
		graphics.setColor(0xffffff);
		graphics.drawString("天傲", 48, 104, Graphics.BOTTOM | Graphics.HCENTER);
		graphics.drawString("天啸", 128, 104, Graphics.BOTTOM | Graphics.HCENTER);

		// Redrawing the selected name in yellow over its white copy marks the current choice.
		graphics.setColor(0xffff00);
		if (selection == 0)
			graphics.drawString("天傲", 48, 104, Graphics.BOTTOM | Graphics.HCENTER);
		else
			graphics.drawString("天啸", 128, 104, Graphics.BOTTOM | Graphics.HCENTER);

	}

	/**
	 * 绘制带边框的圆角矩形
	 * @param graphics
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param arc_w
	 * @param arc_h
	 * @param color 填充颜色
	 * @param color2 边框颜色
	 */
	public final void drawRoundBox(Graphics graphics, int x, int y, int w, int h, int arc_w, int arc_h, int color, int color2) {

		// Fill first and outline second, so the border stays visible on top of the fill.
		graphics.setColor(color);

		graphics.fillRoundRect(x, y, w, h, arc_w, arc_h);

		graphics.setColor(color2);
		graphics.drawRoundRect(x, y, w, h, arc_w, arc_h);

	}

	/**
	 * 绘制开场动画
	 * @param graphics
	 */
	public final void drawIntroAnimation(Graphics graphics) {

		// The first call only loads the 24 frames and draws nothing; frames that fail to load stay
		// null and are logged.
		if (introImages == null) {              // 第一次进入时加载图片
			introImages = new Image[24];
			for (int i = 0; i < 24; i++) {
				try {

					introImages[i] = Image.createImage("/m/m" + (i + 1) + ".png");

				} catch (Exception e) {
					System.out.println("加载图片数组错误！！" + e);
				}
			}
		} else {
			// Each frame starts by blacking out the 176x99 band from y 55 to 154 in which every
			// sub-scene draws.
			graphics.setColor(0x000000);
			graphics.fillRect(0, 55, SW, 99);

			switch (subScene) {
				case 0:
					
					if (scene0Timer > 1 && scene0Timer < 50)
					{
						// Sub-scenes 0, 2, 4 and 6 share this layout: background image 1 and a
						// figure both raised by bobOffset and clipped to the band, with image 0
						// laid over them near the start and end.
						graphics.setClip(0, 55, SW, 99);
						graphics.drawImage(introImages[1], 0 + introImages[1].getWidth() / 2, 55 + introImages[1].getHeight() / 2 - bobOffset,
								Graphics.VCENTER | Graphics.HCENTER);
						// In sub-scene 0 the figure frame comes from bobOffset: with bobOffset 7
						// it is (7 / 5) % 3 + 2 = 3.
						graphics.drawImage(introImages[(bobOffset / 5) % 3 + 2], 88, 55 - bobOffset, Graphics.TOP | Graphics.HCENTER);

						// Together with the outer test, image 0 covers the band in ticks 2 to 9
						// and 42 to 49.
						if ((scene0Timer >= 1 && scene0Timer < 10) || (scene0Timer >= 42 && scene0Timer < 50))
							graphics.drawImage(introImages[0], 0, 55, Graphics.TOP | Graphics.LEFT);
					}

					break;
				case 1:

					if (scene1Timer >= 0 && scene1Timer < 50)
					{

						// The listed ticks flash the band white; ticks 34 to 40 also draw image 0,
						// and image 5 is drawn on top in every tick.
						if ((scene1Timer == 10) || (scene1Timer == 11) || (scene1Timer == 12) || (scene1Timer == 13) || (scene1Timer == 14) || (scene1Timer == 20) || (scene1Timer == 21)
								|| (scene1Timer == 24) || (scene1Timer == 25) || (scene1Timer == 30) || (scene1Timer == 31) || (scene1Timer == 32) || (scene1Timer == 33)) {
							graphics.setColor(0xffffff);                    // 白色闪屏
							graphics.fillRect(0, 55, SW, 99);
						} else if ((scene1Timer == 34) || (scene1Timer == 35) || (scene1Timer == 36) || (scene1Timer == 37) || (scene1Timer == 38) || (scene1Timer == 39)
								|| (scene1Timer == 40)) {
							graphics.setColor(0xffffff);
							graphics.fillRect(0, 55, SW, 99);
							graphics.drawImage(introImages[0], 88, 154, Graphics.BOTTOM | Graphics.HCENTER);
						}

						graphics.drawImage(introImages[5], 88, 154, Graphics.BOTTOM | Graphics.HCENTER);
					}

					break;
				case 2:

					if (scene2Timer >= 0 && scene2Timer < 50)
					{
						graphics.setClip(0, 55, SW, 99);
						graphics.drawImage(introImages[1], 0 + introImages[1].getWidth() / 2, 55 + introImages[1].getHeight() / 2 - bobOffset,
								Graphics.VCENTER | Graphics.HCENTER);
						// Sub-scenes 2, 4 and 6 take the frame from frameCounter instead: at
						// frameCounter 12 it is (12 / 5) % 3 + 2 = 4.
						graphics.drawImage(introImages[(frameCounter / 5) % 3 + 2], 88, 55 - bobOffset, Graphics.TOP | Graphics.HCENTER);

						if ((scene2Timer >= 0 && scene2Timer < 10) || (scene2Timer >= 42 && scene2Timer < 50))
							graphics.drawImage(introImages[0], 0, 55, Graphics.TOP | Graphics.LEFT);
					}

					break;
				case 3:

					if (scene3Timer >= 0 && scene0Timer < 50)
					{
						// White band behind two side-by-side copies each of images 7 and 6, each
						// layer shifted left by its own offset.
						graphics.setColor(0xffffff);
						graphics.fillRect(0, 55, SW, 99);

						for (int i = 0; i < 2; i++) {
							// Copy i sits one image-7 width to the right of copy 0, so the pair
							// stays joined while the offset slides them; both layers use image 7's
							// width for that spacing.
							graphics.drawImage(introImages[7], 88 + i * introImages[7].getWidth() - layer2Offset, 154, Graphics.BOTTOM | Graphics.HCENTER);
							graphics.drawImage(introImages[6], 88 + i * introImages[7].getWidth() - layer1Offset, 154, Graphics.BOTTOM | Graphics.HCENTER);
						}

						// Images 8 to 13 appear in turn, about two ticks each from tick 5,
						// stepping right from x 0 to 191.
						if (scene3Timer >= 5 && scene3Timer < 7)
							graphics.drawImage(introImages[8], 0, 104, Graphics.VCENTER | Graphics.LEFT);
						else if (scene3Timer == 8 || scene3Timer == 9)
							graphics.drawImage(introImages[9], 20, 104, Graphics.VCENTER | Graphics.LEFT);
						else if (scene3Timer == 10 || scene3Timer == 11)
							graphics.drawImage(introImages[10], 67, 104, Graphics.VCENTER | Graphics.LEFT);
						else if (scene3Timer == 12 || scene3Timer == 13)
							graphics.drawImage(introImages[11], 120, 104, Graphics.VCENTER | Graphics.LEFT);
						else if (scene3Timer == 14 || scene3Timer == 15)
							graphics.drawImage(introImages[12], 157, 104, Graphics.VCENTER | Graphics.LEFT);
						else if (scene3Timer == 16 || scene3Timer == 17)
							graphics.drawImage(introImages[13], 191, 104, Graphics.VCENTER | Graphics.LEFT);

					}

					break;
				case 4:

					if (scene4Timer >= 0 && scene4Timer < 50)
					{
						graphics.setClip(0, 55, SW, 99);
						graphics.drawImage(introImages[1], 0 + introImages[1].getWidth() / 2, 55 + introImages[1].getHeight() / 2 - bobOffset,
								Graphics.VCENTER | Graphics.HCENTER);
						graphics.drawImage(introImages[(frameCounter / 5) % 3 + 2], 88, 55 - bobOffset, Graphics.TOP | Graphics.HCENTER);

						if ((scene4Timer >= 0 && scene4Timer < 10) || (scene4Timer >= 42 && scene4Timer < 50))
							graphics.drawImage(introImages[0], 0, 55, Graphics.TOP | Graphics.LEFT);
					}

					break;
				case 5:
					// Red band with image 14 bottom-anchored at 55 + scrollOffset, so it moves
					// down 20 pixels per tick.
					if (scene5Timer >= 0 && scene5Timer < 20) {  
						graphics.setColor(0xff0000);
						graphics.fillRect(0, 55, SW, 99);
						graphics.drawImage(introImages[14], 88, 55 + scrollOffset, Graphics.BOTTOM | Graphics.HCENTER);
					}

					break;
				case 6:

					if (scene6Timer >= 0 && scene6Timer < 50)
					{
						graphics.setClip(0, 55, SW, 99);
						graphics.drawImage(introImages[1], 0 + introImages[1].getWidth() / 2, 55 + introImages[1].getHeight() / 2 - bobOffset,
								Graphics.VCENTER | Graphics.HCENTER);
						graphics.drawImage(introImages[(frameCounter / 5) % 3 + 2], 88, 55 - bobOffset, Graphics.TOP | Graphics.HCENTER);

						if ((scene6Timer >= 0 && scene6Timer < 10) || (scene6Timer >= 42 && scene6Timer < 50))
							graphics.drawImage(introImages[0], 0, 55, Graphics.TOP | Graphics.LEFT);
					}

					break;
				case 7:
					// Sub-scene 7 works in 10-tick slices: red alone in 0 to 9, image 15 on red in
					// 20 to 29, 40 to 49 and 60 to 69, image 16 on red in 50 to 59, images 0 and
					// 15 on red in 70 to 79, and only the black band in 10 to 19 and 30 to 39.
					if (scene7Timer >= 0 && scene7Timer < 80) {
						if (scene7Timer >= 0 && scene7Timer < 10) {
							graphics.setColor(0xff0000);
							graphics.fillRect(0, 55, SW, 99);
						} else if (scene7Timer >= 20 && scene7Timer < 30) {
							graphics.setColor(0xff0000);
							graphics.fillRect(0, 55, SW, 99);
							graphics.drawImage(introImages[15], 0, 154, Graphics.BOTTOM | Graphics.LEFT);
						} else if (scene7Timer >= 40 && scene7Timer < 50) {
							graphics.setColor(0xff0000);
							graphics.fillRect(0, 55, SW, 99);
							graphics.drawImage(introImages[15], 0, 154, Graphics.BOTTOM | Graphics.LEFT);
						} else if (scene7Timer >= 60 && scene7Timer < 70) {
							graphics.setColor(0xff0000);
							graphics.fillRect(0, 55, SW, 99);
							graphics.drawImage(introImages[15], 0, 154, Graphics.BOTTOM | Graphics.LEFT);
						} else if (scene7Timer >= 50 && scene7Timer < 60) {
							graphics.setColor(0xff0000);
							graphics.fillRect(0, 55, SW, 99);
							graphics.drawImage(introImages[16], 0, 154, Graphics.BOTTOM | Graphics.LEFT);
						} else if (scene7Timer >= 70 && scene7Timer < 80) {
							graphics.setColor(0xff0000);
							graphics.fillRect(0, 55, SW, 99);
							graphics.drawImage(introImages[0], 0, 55, Graphics.TOP | Graphics.LEFT);
							graphics.drawImage(introImages[15], 0, 154, Graphics.BOTTOM | Graphics.LEFT);
						}
					}
					break;
				case 8:
					// Sub-scene 8 also uses 10-tick slices: images 21, 22 and 23 in turn, then
					// plain red, red with image 0, red with images 18 and 0, then image 18 over
					// image 0, and lastly images 19 and 20, these last ones raised by half their
					// height.
					if (scene8Timer >= 0 && scene8Timer < 90) {
						if (scene8Timer >= 0 && scene8Timer < 10) {
							graphics.drawImage(introImages[21], 88, 154, Graphics.BOTTOM | Graphics.HCENTER);
						} else if (scene8Timer >= 10 && scene8Timer < 20) {
							graphics.drawImage(introImages[22], 88, 154, Graphics.BOTTOM | Graphics.HCENTER);
						} else if (scene8Timer >= 20 && scene8Timer < 30) {
							graphics.drawImage(introImages[23], 88, 154, Graphics.BOTTOM | Graphics.HCENTER);
						} else if (scene8Timer >= 30 && scene8Timer < 40) {
							graphics.setColor(0xff0000);
							graphics.fillRect(0, 55, SW, 99);
						} else if (scene8Timer >= 40 && scene8Timer < 50) {
							graphics.setColor(0xff0000);
							graphics.fillRect(0, 55, SW, 99);
							graphics.drawImage(introImages[0], 0, 55, Graphics.TOP | Graphics.LEFT);
						} else if (scene8Timer >= 50 && scene8Timer < 60) {
							graphics.setColor(0xff0000);
							graphics.fillRect(0, 55, SW, 99);
							graphics.drawImage(introImages[18], 78, 154 - introImages[18].getHeight() / 2, Graphics.BOTTOM | Graphics.HCENTER);
							graphics.drawImage(introImages[0], 0, 55, Graphics.TOP | Graphics.LEFT);
						} else if (scene8Timer >= 60 && scene8Timer < 70) {
							graphics.drawImage(introImages[0], 0, 55, Graphics.TOP | Graphics.LEFT);
							graphics.drawImage(introImages[18], 78, 154 - introImages[18].getHeight() / 2, Graphics.BOTTOM | Graphics.HCENTER);
						} else if (scene8Timer >= 70 && scene8Timer < 80) {
							graphics.drawImage(introImages[19], 78, 154 - introImages[19].getHeight() / 2, Graphics.BOTTOM | Graphics.HCENTER);
						} else if (scene8Timer >= 80 && scene8Timer < 90) {
							graphics.drawImage(introImages[20], 78, 154 - introImages[20].getHeight() / 2, Graphics.BOTTOM | Graphics.HCENTER);
						}
					}
					break;
				case 9:
					if (scene9Timer >= 0 && scene9Timer < 50) {
						// Sub-scene 9 holds image 20 and shows image 17 at the right edge through
						// a 28x38 clip whose top follows slideOffset.
						graphics.drawImage(introImages[20], 78, 154 - introImages[20].getHeight() / 2, Graphics.BOTTOM | Graphics.HCENTER);

						graphics.setClip(SW - introImages[17].getWidth(), 55 + slideOffset, 28, 38);
						graphics.setColor(0xff0000);
						graphics.drawLine(220, 55, 220, 100);
						graphics.drawImage(introImages[17], SW - introImages[17].getWidth(), 75, Graphics.TOP | Graphics.LEFT);
					}
					break;
			}
		}

	}

	/**
	 * 绘制是否继续游戏的提示
	 * @param graphics
	 */
	public final void drawContinuePrompt(Graphics graphics) {
		Object items = null;
		// Draws nothing when PlayerCanvas.isChecksumMismatch2() returns true.
		if( PlayerCanvas.isChecksumMismatch2() )
		{
			return;
		}
		// The clip is reset to the full screen first, because drawTextBox and the intro leave
		// smaller clips behind.
		graphics.setClip(0, 0, SW, SH);
		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, SW, SH);
		graphics.setColor(0xffffff);
		graphics.drawString("是否继续游戏", 88, 104, Graphics.BOTTOM | Graphics.HCENTER);
		graphics.drawString("是", 0, 203, Graphics.BOTTOM | Graphics.LEFT);
		graphics.drawString("否", SW, 203, Graphics.BOTTOM | Graphics.RIGHT);

	}

	/**
	 * 绘制启动画面
	 * @param graphics
	 */
	public final void drawSplash(Graphics graphics) {
		// White background, then logoImage centred at (88, 104).
		resources.fillScreen(graphics, 0x00ffffff);
		graphics.drawImage(logoImage, SW / 2, SH / 2, Graphics.VCENTER | Graphics.HCENTER);

	}

	/**
	 * 依次加载并显示两张启动图片
	 */
	public final void updateLogo() {

		// Driven by logoTimer, which updateGame increments after each call: tick 0 loads
		// /logo.png, tick 20 swaps to /logo1.png, and from tick 40 the game goes to the sound
		// prompt (state 2) with the picture released.
		if (logoTimer < 20) {
			if (logoTimer == 0) {
				// Dropping the old reference before loading lets the previous picture be reclaimed
				// first.
				if (logoImage != null) {
					logoImage = null;
				}
				if (logoImage == null) {
					logoImage = resources.loadImage("/logo.png");
				}
			}
		} else if (logoTimer < 40) {
			if (logoTimer == 20) {
				if (logoImage != null) {
					logoImage = null;
				}
				if (logoImage == null) {
					logoImage = resources.loadImage("/logo1.png");
				}
			}

		} else {
			state = 2;
			logoTimer = 0;
			logoImage = null;
			resources.collectGarbage();
		}

	}

	/**
	 * 绘制是否开启音乐的提示
	 * @param graphics
	 */
	public final void drawSoundPrompt(Graphics graphics) {
		Object items = null;
		// Draws nothing when PlayerCanvas.isChecksumMismatch0() returns true.
		if( PlayerCanvas.isChecksumMismatch0() )
		{
			return;
		}
		// Shared by states 2 and 4; in handleKey, -6 matches the bottom-left 是 (music on) and -7
		// the bottom-right 否 (music off).
		resources.drawText(graphics, "是否开启音乐", 0x00f0e0a8, 16, 88, 104, Graphics.TOP | Graphics.HCENTER);
		resources.drawText(graphics, "是", 0x00f0e0a8, 16, 0, SH, Graphics.BOTTOM | Graphics.LEFT);
		resources.drawText(graphics, "否", 0x00f0e0a8, 16, SW, SH, Graphics.BOTTOM | Graphics.RIGHT);

	}

	/**
	 * 绘制关卡开始时的对话
	 * @param graphics
	 */
	public final void drawDialogue(Graphics graphics) {

		int offsetX = 0; 
		int offsetY = 0;

		// Box placement per chapter: chapter 1 moves it down 40, chapter 3 up 20, and chapter 4
		// right 60 and up 40; chapter 2 uses its own strip at the bottom further down.
		switch (chapter) {
		case 1:
			offsetY = 200 / 5;
			break;
		case 3:
			offsetY = -200 / 10;
			break;
		case 4:
			offsetX = 360 / 6;
			offsetY = -400 / 10;
			break;
		}

		// Each chapter's opening lines are created only while dialogLines is null; handleKey
		// clears it after the last line.
		if (chapter == 1) {
			if (dialogLines == null) {
				dialogLines = new String[] { "好大的一片竹林", "看样子暗藏杀机", "天尊的势力都到", "达这里了么？", "看来要小心通过", "了。", };
			}
		} else if (chapter == 2) {
			if (dialogLines == null) {
				dialogLines = new String[] { "天啸凭借出色的", "身手，突破重重", "杀机。时值寒冬", "这一天天啸追查", "至被天尊上主占", "领的村落，冰天", "雪地、白雪皑皑", "这里又是一个无", "声的杀场。", };
			}
		} else if (chapter == 3) {
			if (dialogLines == null) {
				dialogLines = new String[] { "幽冥村，天尊的", "老巢。看来又免", "不了一场恶战。", };
			}
		} else if (chapter == 4) {
			if (dialogLines == null) {
				dialogLines = new String[] { "已经到达老贼的", "地下室中了，势", "要诛杀老贼。", };
			}
		}
		if (dialogIndex < 0 || dialogIndex > dialogLines.length - 1)
			return;
		else {
			if (dialogLines == null)
				return;
			else {

				if (chapter == 2) {
					
					// Chapter 2 gets a full-width 60-pixel box along the bottom edge, with the
					// text centred at x 88 and its bottom 20 pixels above the screen's.
					drawTextBox(graphics, 0, SH, SW, 60);
					graphics.setColor(0xffffff);
					graphics.setClip(0, 0, SW, SH);
					graphics.drawString(dialogLines[dialogIndex], 88, 188, Graphics.BOTTOM | Graphics.HCENTER);

				} else {
					// Box whose bottom edge is 104 + offsetY and whose width is 136 - offsetX / 3;
					// for chapter 4 that is x 60, bottom 64 and width 116.
					drawTextBox(graphics, 0 + offsetX, 104 + offsetY, (SW - 2 * 20) - offsetX/3, 60);
					// A 10x10 window of icon dialogImages[1], 50 pixels right of the box's left
					// edge, straddling its bottom edge.
					graphics.setClip(20 + 30 + offsetX, 104 + offsetY - 10 + 5, 10, 10);
					graphics.drawImage(dialogImages[1], 20 + 30 + offsetX, 104 + offsetY - 10 + 5, Graphics.TOP | Graphics.LEFT);
					graphics.setColor(0xffffff);
					graphics.setClip(0, 0, SW, SH);
					// x = 68 + offsetX / 6 * 5 is the box's horizontal centre: chapter 4 gives 68
					// + 50 = 118 = 60 + 116 / 2, and the text's bottom sits 20 pixels above the
					// box's.
					graphics.drawString(dialogLines[dialogIndex], 20 * 3 + 8 + offsetX / 6 * 5, 104 - 20 + offsetY, Graphics.BOTTOM | Graphics.HCENTER);

				}
			}
		}

	}

	/**
	 * 绘制关卡结束时的对话
	 * @param graphics
	 */
	public final void drawDialogueAlt(Graphics graphics) {
		int offsetX = 0;
		int offsetY = 0;
		
		// Closing lines are defined for chapters 2 and 4 and, as with the opening, only filled in
		// while dialogLines is null.
		if (chapter == 2) {
			if (dialogLines == null) {
				dialogLines = new String[] { "已经打探到天尊", "老贼的消息了。", "他目前正躲在幽", "冥村，我要立刻", "动身前往。", };
			}
		} else if (chapter == 4) {
			if (dialogLines == null) {
				dialogLines = new String[] { "天尊老贼。总算", "让我找到你了。", "你这逆子，亏。", "养育你20余载，", "传授上等暗杀术", "给你。", "我呸。我的亲生", "父母就是被你所", "杀。今日我要为", "父母报仇。不杀", "了你我势不为人", "哈哈哈哈哈。", "口气挺大，想要", "我的命你就来拿", "吧！只怕你没这", "个能耐。", "老贼，找死！", };
			}
		}
		if (dialogIndex < 0 || dialogIndex > dialogLines.length - 1)
			return;
		else {
			if (dialogLines == null)
				return;
			else {

				// Chapter 2 moves the box 60 right and 20 up; chapter 4 only lifts it 20, its
				// horizontal shift being chosen per line below.
				switch (chapter) {
				case 4:
					offsetY = -200 / 10;
					break;
				case 2:
					offsetX = 360 / 6;
					offsetY = -200 / 10;
					break;
				}

				if (chapter == 2) {
					drawTextBox(graphics, 0 + offsetX, 104 + offsetY, (SW - 2 * 20) - offsetX/3, 60);
					graphics.setColor(0xffffff);
					graphics.setClip(0, 0, SW, SH);
					graphics.drawString(dialogLines[dialogIndex], 20 * 3 + 8 + offsetX / 6 * 5, 104 - 20 + offsetY, Graphics.BOTTOM | Graphics.HCENTER);

					graphics.setClip(130 + offsetX, 34 + offsetY + 5, 10, 10);
					graphics.drawImage(dialogImages[1], 130 + offsetX - 10, 34 + offsetY + 5 - 10, Graphics.TOP | Graphics.LEFT);

				} else if (chapter == 4) {
					// Chapter 4 alternates speakers: lines in the first group use a left box (x 0,
					// width 116, text centred at 58), lines in the second a right box (x 60, width
					// 116, text centred at 68 + 50 = 118).
					switch (dialogIndex) {
					case 0:
					case 1:
					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
					case 16:
						offsetX = 0;
						drawTextBox(graphics, 0 + offsetX, 104 + offsetY, 116, 60);
						graphics.setColor(0xffffff);
						graphics.setClip(0, 0, SW, SH);
						graphics.drawString(dialogLines[dialogIndex], 58, 104 - 20 + offsetY, Graphics.BOTTOM | Graphics.HCENTER);

						graphics.setClip(20 + 30, 104 + offsetY - 10 + 5, 10, 10);
						graphics.drawImage(dialogImages[1], 20 + 30, 104 + offsetY - 10 + 5, Graphics.TOP | Graphics.LEFT);
						break;
					case 2:
					case 3:
					case 4:
					case 5:
					case 11:
					case 12:
					case 13:
					case 14:
					case 15:
						offsetX = 360 / 6;
						drawTextBox(graphics, 0 + offsetX, 104 + offsetY, (SW - 2 * 20) - offsetX/3, 60);
						graphics.setColor(0xffffff);
						graphics.setClip(0, 0, SW, SH);
						graphics.drawString(dialogLines[dialogIndex], 20 * 3 + 8 + offsetX / 6 * 5, 104 - 20 + offsetY, Graphics.BOTTOM | Graphics.HCENTER);

						graphics.setClip(130 + offsetX, 104 + offsetY - 10 + 5, 10, 10);
						graphics.drawImage(dialogImages[1], 130 + offsetX - 10, 104 + offsetY - 10 + 5, Graphics.TOP | Graphics.LEFT);
						break;
					}
				}

			}
		}

	}

	/**
	 * 绘制对话框，首次调用时只加载图片
	 * @param graphics
	 * @param x
	 * @param y 对话框底边
	 * @param w
	 * @param h
	 */
	public final void drawTextBox(Graphics graphics, int x, int y, int w, int h) {

		// y is the box's bottom edge, so the box spans y - h to y.
		int corner_size = 20;

		// The first call only loads /ShowText0.png and /ShowText1.png and draws nothing.
		if (dialogImages == null) {

			Image[] imgs = new Image[2];

			for (int i = 0; i < imgs.length; i++) {

				imgs[i] = resources.loadImage("/ShowText" + i + ".png");

			}

			dialogImages = imgs;
		} else {

			graphics.setColor(0xffffff);

			// Inner rounded rectangle inset 3 pixels on each side, filled and outlined in black.
			drawRoundBox(graphics, x + 3, y - h + 3, w - 6, h - 6, corner_size, corner_size, 0x00000000, 0x00000000);

			// Grey line pairs form a double border about 2 and 4 pixels in from each edge,
			// stopping short of the corners, which the sprite covers.
			graphics.setColor(0xcccccc);
			graphics.drawLine(x + 3 * 2, y - h + 2, x + w - 12, y - h + 2);
			graphics.drawLine(x + 3 * 2, y - h + 2 * 2, x + w - 12, y - h + 2 * 2);

			graphics.drawLine(x + 3 * 2, y - 3, x + w - 12, y - 3);
			graphics.drawLine(x + 3 * 2, y - 5, x + w - 12, y - 5);

			graphics.drawLine(x + 2, y - h + 3 * 2, x + 2, y - 12);
			graphics.drawLine(x + 2 * 2, y - h + 3 * 2, x + 2 * 2, y - 12);

			graphics.drawLine(x + w - 3, y - h + 3 * 2, x + w - 3, y - 12);
			graphics.drawLine(x + w - 5, y - h + 3 * 2, x + w - 5, y - 12);

			// 四个角
			graphics.setClip(x, y - h, corner_size, corner_size);
			graphics.drawImage(dialogImages[0], x, y - h, Graphics.TOP | Graphics.LEFT);
			// Each corner shows a 20x20 window of dialogImages[0]; the image is shifted by 40
			// pixels for the bottom and right corners, so the four windows pick the four corners
			// of a sprite at least 60 pixels square.
			graphics.setClip(x, y - 20, corner_size, corner_size);
			graphics.drawImage(dialogImages[0], x, y - corner_size * 3, Graphics.TOP | Graphics.LEFT);
			graphics.setClip(x + w - corner_size, y - h, corner_size, corner_size);
			graphics.drawImage(dialogImages[0], x + w - corner_size * 3, y - h, Graphics.TOP | Graphics.LEFT);
			graphics.setClip(x + w - corner_size, y - 20, corner_size, corner_size);
			graphics.drawImage(dialogImages[0], x + w - corner_size * 3, y - corner_size * 3, Graphics.TOP | Graphics.LEFT);

		}

		// Leaves the clip at 176x176, not the full 208 height; callers that draw text afterwards
		// set the clip to SW by SH again.
		graphics.setClip(0, 0, SW, 176);

	}

	/**
	 * 绘制按任意键进入
	 * @param graphics
	 */
	public final void drawPressAnyKey(Graphics graphics) {
		// Draws nothing until updateGame has loaded /GameMenu.png into logoImage during state 1.
		if (logoImage != null) {
			graphics.drawImage(logoImage, SW / 2, SH / 2, Graphics.VCENTER | Graphics.HCENTER);
			resources.drawText(graphics, "按任意键进入", 0x00f0e0a8, 16, SW / 2, SH - 10, Graphics.BOTTOM | Graphics.HCENTER);
		}
	}
	

	/**
	 * 绘制主菜单
	 * @param graphics
	 */
	public final void drawMainMenu(Graphics graphics) {

		int copyOffset = 0;
		int copyY = 0;
		// Wrap check comes before the step, so the value runs 2, 4, up to 114 and then goes back
		// to 2.
		if (menuScroll >= 114)
			menuScroll = 0;
		menuScroll += 2;

		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, SW, SH);
		// The first call only loads the four images; drawing starts on the next frame.
		if (menuBgImages == null) {              // 第一次进入时加载图片
			menuBgImages = new Image[4];
			for (int i = 0; i < 4; i++) {
				try {

					menuBgImages[i] = Image.createImage("/menu/m" + (i + 25) + ".png");

				} catch (Exception e) {
					System.out.println("加载游戏菜单图片的时候出错！！" + e);
				}
			}
		} else {

			graphics.drawImage(menuBgImages[3], 88, 0, Graphics.TOP | Graphics.HCENTER);

			// The highlight is clipped to the 116-pixel red panel that starts at y 46.
			graphics.setClip(0, 46, SW, 116);
			graphics.setColor(0x660000);
			graphics.fillRect(0, 46, SW, 116);

			// Selection picks the highlight's x: 12, 45, 78, 111 or 144, 33 pixels apart.
			switch (selection) {
				case 0:
					for (int i = 0; i < 2; i++) {
						// Two copies stacked one image height apart keep the panel covered as it
						// scrolls: at menuScroll 40 and image height h they sit at y 6 and 6 + h.
						copyOffset = i * menuBgImages[2].getHeight();
						copyY = 46 - menuScroll + copyOffset;
						graphics.drawImage(menuBgImages[2], 12, copyY, Graphics.TOP | Graphics.LEFT);
					}
					break;
				case 1:
					for (int i = 0; i < 2; i++) {
						copyOffset = i * menuBgImages[2].getHeight();
						copyY = 46 - menuScroll + copyOffset;
						graphics.drawImage(menuBgImages[2], 45, copyY, Graphics.TOP | Graphics.LEFT);
					}
					break;
				case 2:
					for (int i = 0; i < 2; i++) {
						copyOffset = i * menuBgImages[2].getHeight();
						copyY = 46 - menuScroll + copyOffset;
						graphics.drawImage(menuBgImages[2], 78, copyY, Graphics.TOP | Graphics.LEFT);
					}
					break;
				case 3:
					for (int i = 0; i < 2; i++) {
						copyOffset = i * menuBgImages[2].getHeight();
						copyY = 46 - menuScroll + copyOffset;
						graphics.drawImage(menuBgImages[2], 111, copyY, Graphics.TOP | Graphics.LEFT);
					}
					break;
				case 4:
					for (int i = 0; i < 2; i++) {
						copyOffset = i * menuBgImages[2].getHeight();
						copyY = 46 - menuScroll + copyOffset;
						graphics.drawImage(menuBgImages[2], 144, copyY, Graphics.TOP | Graphics.LEFT);
					}
					break;
			}

			graphics.setClip(0, 0, SW, SH);
			// The overlay is drawn last, with the full clip restored, so it sits on top of the
			// panel.
			graphics.drawImage(menuBgImages[0], SW / 2, SH / 2, Graphics.VCENTER | Graphics.HCENTER);

		}

	}

	/**
	 * 绘制游戏帮助
	 * @param graphics
	 */
	public final void drawHelpScreen(Graphics graphics) {
		Object items = null;
		// Draws nothing when PlayerCanvas.isChecksumMismatch2() returns true.
		if( PlayerCanvas.isChecksumMismatch2() )
		{
			return;
		}
		// This local array hides the helpLines field; it starts with an empty line and adds the
		// rules after the story.
		String[] helpLines = { "", " 故 事 背 景 ", "天傲、天啸两兄", "弟是天尊上主收", "养的两个孤儿，", "天尊上主传授两", "人独门暗杀绝学", "，两人长大后便", "帮助天尊铲除异", "己，欲夺武林盟", "主之位。后得高", "僧指点，两人才", "知道自己的双亲", "正是被天尊所杀", "。因此两人潜入", "天尊密室，将其", "刺杀。当两人皆", "认为已成功击杀", "天尊之时。却突", "然传来天尊上主", "已登上武林盟主", "之位。并且纠集", "了大批恶人欲要", "铲除天傲、天啸", "两兄弟。而天尊", "自己也为了修炼", "最上级的天尊神", "功，暂时在幽冥", "村地下密室中闭", "关修炼。 ", "天傲、天啸两兄", "弟为了能真正除", "掉天尊这个大魔", "头，决定凭借一", "身本领硬闯幽冥", "村。但是天尊上", "主身边高手众多", "，要想杀掉他谈", "何容易……", "天啸提议让天傲", "去各大名门请援", "手，天傲作为兄", "长便义不容辞的", "上路了。天啸此", "举只是为了找借", "口让天傲离开，", "而自己去独闯幽", "冥村。", "游戏规则", "走到屏幕的最右", "端过关", "方向键及对应的", "数字键控制人物", "移动，快速双击", "左右方向键及对", "应的数字键可以", "跑，在敌人面前", "按中键或5 键只", "能用普通攻击，", "在靠近敌人后方", "的范围内按中键", "或5 键能发动暗", "杀, ", "龙嘴的球变黄时", "进入了敌人的巡", "逻范围, ", };

		graphics.setColor(0xf0e0a8);

		// Six lines per page, rounded up: 13 lines would give (13 - 1) / 6 + 1 = 3 pages.
		pageCount = (helpLines.length - 1) / 6 + 1;
		// Out-of-range pages wrap: with 11 pages, -1 becomes (−1 + 11) % 11 = 10 and 24 becomes 35
		// % 11 = 2.
		if ((scrollPos >= pageCount) || (scrollPos < 0))
			scrollPos = (byte) ((scrollPos + pageCount) % pageCount);
		int start = scrollPos * 6;

		graphics.drawString("游戏帮助", SW / 2, 2, Graphics.TOP | Graphics.HCENTER);

		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		// Stops early on the last page when fewer than six lines remain.
		for (int i = 0; i < 6 && (start + i < helpLines.length); i++) {
			graphics.drawString(helpLines[start + i], SW / 2, 20 + i * 20, Graphics.TOP | Graphics.HCENTER);
		}

		graphics.setColor(0xf0e0a8);
		// Arrows appear only when there is a page before or after the current one.
		if (scrollPos != 0)
			graphics.drawString("<<", SW / 2 - 15, SH, Graphics.BOTTOM | Graphics.LEFT);
		if (scrollPos != (pageCount - 1))
			graphics.drawString(">>", SW / 2, SH, Graphics.BOTTOM | Graphics.LEFT);

		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		graphics.drawString("返回", SW, SH, Graphics.BOTTOM | Graphics.RIGHT);

	}

	/**
	 * 绘制关于
	 * @param graphics
	 */
	public final void drawAboutScreen(Graphics graphics) {

		// Built on the first draw and kept for later visits.
		if (aboutLines == null) {
			aboutLines = new String[] { "", "示例软件开发", "有限公司", "客服电话及邮箱：", "000-00000000", "service@studio", ".example", "", };
		}
		graphics.setColor(0xf0e0a8);
		graphics.drawString("关    于", SW / 2, 2, Graphics.TOP | Graphics.HCENTER);

		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		// Lines are 25 pixels apart from y 20, so the eight lines reach y 195.
		for (int i = 0; i < aboutLines.length; i++) {
			graphics.drawString(aboutLines[i], SW / 2, 20 + i * 25, Graphics.TOP | Graphics.HCENTER);
		}

		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		graphics.drawString("返回", SW, SH, Graphics.BOTTOM | Graphics.RIGHT);

	}

	/**
	 * 绘制暂停
	 * @param graphics
	 */
	public final void drawPauseScreen(Graphics graphics) {
		resources.drawText(graphics, "暂停", 0xffff, 16, SW / 2, SH / 2, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * 绘制游戏中菜单
	 * @param graphics
	 */
	public final void drawGameMenu(Graphics graphics) {

		int copyOffset = 0;
		int copyY = 0;
		if (menuScroll >= 114)
			menuScroll = 0;
		menuScroll += 2;

		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, SW, SH);
		// Loads only the first three menu images; the first call draws nothing.
		if (menuImages == null) {              // 第一次进入时加载图片
			menuImages = new Image[3];
			for (int i = 0; i < 3; i++) {
				try {

					menuImages[i] = Image.createImage("/menu/m" + (i + 25) + ".png");

				} catch (Exception e) {
					System.out.println("加载游戏zhongjian菜单图片的时候出错！！" + e);
				}
			}
		} else {

			// Drawn in three clipped passes so the scrolling highlight shows only behind the frame
			// for the chosen item: the full panel for selections 2 and 4, a 70-pixel strip on the
			// left for 0 and 1, and a 32-pixel strip at x 106 for 3.
			graphics.setClip(0, 46, SW, 116);
			graphics.setColor(0x660000);
			graphics.fillRect(0, 46, SW, 116);

			switch (selection) {
				case 2:
					for (int i = 0; i < 2; i++) {
						copyOffset = i * menuImages[2].getHeight();
						copyY = 46 - menuScroll + copyOffset;
						graphics.drawImage(menuImages[2], 78, copyY, Graphics.TOP | Graphics.LEFT);
					}
					break;
				case 4:
					for (int i = 0; i < 2; i++) {
						copyOffset = i * menuImages[2].getHeight();
						copyY = 46 - menuScroll + copyOffset;
						graphics.drawImage(menuImages[2], 144, copyY, Graphics.TOP | Graphics.LEFT);
					}
					break;
			}

			graphics.drawImage(menuImages[0], 0, 46, Graphics.TOP | Graphics.LEFT);

			graphics.setClip(0, 46, 70, 116);
			// The colour is still the red set above, so this refills the left strip before its
			// highlight.
			graphics.fillRect(0, 46, 70, 116);

			switch (selection) {
				case 0:
					for (int i = 0; i < 2; i++) {
						copyOffset = i * menuImages[2].getHeight();
						copyY = 46 - menuScroll + copyOffset;
						graphics.drawImage(menuImages[2], 12, copyY, Graphics.TOP | Graphics.LEFT);
					}
					break;
				case 1:
					for (int i = 0; i < 2; i++) {
						copyOffset = i * menuImages[2].getHeight();
						copyY = 46 - menuScroll + copyOffset;
						graphics.drawImage(menuImages[2], 45, copyY, Graphics.TOP | Graphics.LEFT);
					}
					break;
			}

			// Image 1 is drawn 100 pixels left of the screen edge, so only its right part falls
			// inside the 70-pixel strip.
			graphics.drawImage(menuImages[1], -100, 46, Graphics.TOP | Graphics.LEFT);

			graphics.setClip(106, 46, 32, 116);
			graphics.setColor(0x660000);
			graphics.fillRect(106, 46, 32, 116);

			switch (selection) {
				case 3:
					for (int i = 0; i < 2; i++) {
						copyOffset = i * menuImages[2].getHeight();
						copyY = 46 - menuScroll + copyOffset;
						graphics.drawImage(menuImages[2], 111, copyY, Graphics.TOP | Graphics.LEFT);
					}
					break;
			}

			graphics.drawImage(menuImages[0], 66, 46, Graphics.TOP | Graphics.LEFT);
		}

	}

	/**
	 * 绘制进入关卡时的扇形过场
	 * @param graphics
	 */
	public final void drawIntroFade(Graphics graphics) {

		// Stage background under four wedges cut from a 400-pixel circle centred at (120, 150).
		graphics.setClip(0, 0, SW, SH);
		try {
			map.drawBackground(graphics);
		} catch (Exception e) {
			System.out.println("3213213123213212= " + e);
		}

		if (scrollPos < 22) {
			for (int i = 0; i < 4; i++) {
				// The wedges start at 360, 270, 180 and 90 degrees and each sweeps -scrollPos * 4
				// degrees: at scrollPos 20 each spans 80 degrees, leaving 40 of 360 uncovered.
				graphics.fillArc(-80, -50, 400, 400, 360 - i * 90, 0 - scrollPos * 4);
			}
		}
		// scrollPos rises 2 per frame; the exact test at 24 needs it to start at an even value
		// such as 0, and the frame at 22 shows the background alone.
		scrollPos += 2;
		if (scrollPos == 22 + 2) {
			state = 13;
			scrollPos = 0;
		}
	}

	/**
	 * 绘制滚动的结束语
	 * @param graphics
	 */
	public final void drawEndingText(Graphics graphics) {

		try {
			graphics.setColor(0x2cf2bc);
			graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

			if (endingLines == null)
				endingLines = new String[] { "     结束语     ", "                ", "经过一番剧烈战", "斗，天啸终于将", "老贼诛杀。正在", "欢笑之时突然传", "来消息。武林盟", "主已经人选落定", "。居然是失踪多", "年的天傲、天啸", "两兄弟的亲生父", "亲。", };

			// The scroll goes on while 188 - scrollPos + lines * 20 > 0: with 12 lines that is
			// scrollPos below 428, about 214 frames at 2 pixels each.
			if ((188 - scrollPos + endingLines.length * 10 * 2) > 0) {
				for (int i = 0; i < endingLines.length; i++) {
					graphics.setColor(0x2cf2bc);
					// Line i sits 20 pixels below line i - 1, starting at y 188 and moving up as
					// scrollPos grows.
					graphics.drawString(endingLines[i], SW / 2, 188 - scrollPos + i * 10 * 2, Graphics.TOP | Graphics.HCENTER);
				}
				if (fastScroll) {
					scrollPos += 5 * 2;
				} else {
					scrollPos += 2;
				}
			} else {
				// Clearing the lines and scroll lets a later ending rebuild them; the game then
				// returns to the main menu.
				endingLines = null;
				scrollPos = 0;
				state = 3;
			}

			// Black strip over the top 30 pixels hides text as it scrolls past.
			graphics.setColor(0x000000);
			graphics.fillRect(0, 0, SW, 30);

		} catch (Exception e) {
			System.out.println("ffffffffffffffffffffffff");
		}

	}

	/**
	 * 绘制加载界面并推进加载
	 * @param graphics
	 */
	public final void drawLoadingScreen(Graphics graphics) {

		// The first call only loads /load.png; loading itself does not advance until the next
		// frame.
		if (loadingImages == null) {
			Image[] imgs = new Image[1];
			imgs[0] = resources.loadImage("/load.png");
			loadingImages = imgs;
		} else {

			graphics.drawImage(loadingImages[0], SW / 2, 0, Graphics.TOP | Graphics.HCENTER);

			// 按加载进度遮住未完成的部分
			graphics.setColor(0x000000);
			// A black box hides the picture from row SH * loadStep / 21 down: at step 7 rows from
			// 69 on are covered (208 * 7 / 21 = 69), and at step 21 nothing is.
			graphics.fillRect(SW / 2 - loadingImages[0].getWidth() / 2, SH * loadStep / 21, loadingImages[0].getWidth(),
					SH - SH * loadStep / 21);

			// Post-increment: the text shows states 1 through 9 and then 0, a ten-frame cycle,
			// because 9 passes the > 8 test and is reset.
			if (loadingDots++ > 8)
				loadingDots = 0;

			graphics.setColor(0x00ffff00);
			switch (loadingDots) {
				case 0:
					graphics.drawString("加载中", 10, SH - 10, Graphics.BOTTOM | Graphics.LEFT);
					break;
				case 1:
					graphics.drawString("加载中  .", 10, SH - 10, Graphics.BOTTOM | Graphics.LEFT);
					break;
				case 2:
					graphics.drawString("加载中  .", 10, SH - 10, Graphics.BOTTOM | Graphics.LEFT);
					break;
				case 3:
					graphics.drawString("加载中  .  .", 10, SH - 10, Graphics.BOTTOM | Graphics.LEFT);
					break;
				case 4:
					graphics.drawString("加载中  .  .", 10, SH - 10, Graphics.BOTTOM | Graphics.LEFT);
					break;
				case 5:
					graphics.drawString("加载中  .  .", 10, SH - 10, Graphics.BOTTOM | Graphics.LEFT);
					break;
				case 6:
					graphics.drawString("加载中  .  .  .", 10, SH - 10, Graphics.BOTTOM | Graphics.LEFT);
					break;
				case 7:
					graphics.drawString("加载中  .  .  .", 10, SH - 10, Graphics.BOTTOM | Graphics.LEFT);
					break;
				case 8:
					graphics.drawString("加载中  .  .  .", 10, SH - 10, Graphics.BOTTOM | Graphics.LEFT);
					break;
				case 9:
					graphics.drawString("加载中  .  .", 10, SH - 10, Graphics.BOTTOM | Graphics.LEFT);
					break;
				case 10:
					graphics.drawString("加载中  .  .", 10, SH - 10, Graphics.BOTTOM | Graphics.LEFT);
					break;
				case 11:
					graphics.drawString("加载中  .  .", 10, SH - 10, Graphics.BOTTOM | Graphics.LEFT);
					break;
			}

			// Loading advances after the frame is drawn, so the cover shown trails the work by one
			// step.
			updateLoading();

		}
		graphics.setClip(0, 0, SW, SH);

	}
	
	

	/**
	 * 绘制滚动的故事背景
	 * @param graphics
	 */
	private void drawStoryText(Graphics graphics) {
		try {
			// The background is requested through resources.loadImage on every frame.
			Image bg = resources.loadImage("/imghelp0.png");
			
			graphics.drawImage(bg, 0, 0, 0);
			
			graphics.setColor(0xf0e0a8);
			graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

			// Built on first draw; the same story as the help screen, without its empty first line
			// and rules.
			if (helpLines == null)
				helpLines = new String[] { " 故 事 背 景 ", "天傲、天啸两兄", "弟是天尊上主收", "养的两个孤儿，", "天尊上主传授两", "人独门暗杀绝学", "，两人长大后便", "帮助天尊铲除异", "己，欲夺武林盟", "主之位。后得高", "僧指点，两人才", "知道自己的双亲", "正是被天尊所杀", "。因此两人潜入", "天尊密室，将其", "刺杀。当两人皆", "认为已成功击杀", "天尊之时。却突", "然传来天尊上主", "已登上武林盟主", "之位。并且纠集", "了大批恶人欲要", "铲除天傲、天啸", "两兄弟。而天尊", "自己也为了修炼", "最上级的天尊神", "功，暂时在幽冥", "村地下密室中闭", "关修炼。 ", "天傲、天啸两兄", "弟为了能真正除", "掉天尊这个大魔", "头，决定凭借一", "身本领硬闯幽冥", "村。但是天尊上", "主身边高手众多", "，要想杀掉他谈", "何容易……", "天啸提议让天傲", "去各大名门请援", "手，天傲作为兄", "长便义不容辞的", "上路了。天啸此", "举只是为了找借", "口让天傲离开，", "而自己去独闯幽", "冥村。" };
			// Same end test as the ending scroll, using this text's line count.
			if ((188 - scrollPos + helpLines.length * 10 * 2) > 0) {

				for (int i = 0; i < helpLines.length; i++) {
					graphics.setColor(0xf0e0a8);
					graphics.drawString(helpLines[i], SW / 2, 188 - scrollPos + i * 10 * 2, Graphics.TOP | Graphics.HCENTER);
				}

				if (fastScroll) {
					scrollPos += 5 * 2;
				} else {
					scrollPos += 2;
				}
			} else {
				// Finished: clear text and scroll, return to the main menu and drop the menu
				// images so drawMainMenu loads them again.
				helpLines = null;
				scrollPos = 0;
				state = 3;
				if (menuBgImages != null) {
					menuBgImages = null;
					System.gc();
				}
				if(bg != null){
					System.gc();
				}
			}

			graphics.setColor(0x000000);

		} catch (Exception e) {
			System.out.println("ffffffffffffffffffffffff" + e);
		}
	}

	/**
	 * 绘制游戏中的地图、敌人和主角
	 * @param graphics
	 */
	public final void drawGameScene(Graphics graphics) {

		Object items = null;
		// Draws nothing when PlayerCanvas.isChecksumMismatch2() returns true.
		if ( PlayerCanvas.isChecksumMismatch2()) return;
		
		
		graphics.setClip(0, 0, SW, SH);

		// Drawn back to front: background, tiles, enemies, player and HUD, each in its own try so
		// a failing layer is logged and the rest still draw; tiles and enemies are skipped in
		// chapter 5.
		try {
			map.drawBackground(graphics);
		} catch (Exception e) {
			System.out.println("画地图出错背景" + e);
		}
		try {
			if (chapter != 5)
				map.drawTiles(graphics);
		} catch (Exception e) {
			System.out.println("画地图元素块出错" + e);
		}
		try {
			if (chapter != 5)
				enemies.drawAll(graphics);
		} catch (Exception e) {
			System.out.println("画敌人出错" + e);
		}
		try {
			player.draw(graphics);
		} catch (Exception e) {
			System.out.println("画主角出错" + e);
		}
		try {
			player.drawHud(graphics);
		} catch (Exception e) {
			System.out.println("DrawPlayerHead()" + e);
		}

	}

	/**
	 * 每帧更新当前状态的逻辑
	 * @param graphics 
	 */
	public final void updateGame(Graphics graphics) {

		Object items = null;
		// The whole tick is skipped when PlayerCanvas.isChecksumMismatch0() returns true.
		if( PlayerCanvas.isChecksumMismatch0() )
		{
			return;
		}
		if (state != 8)
			lastState = state;    // 记住暂停前的状态

		if (state == 3)
			inGameplay = false;

		// Play tick order: camera first, then player, enemies (not in chapter 5) and background
		// scrolling, each guarded so one failure does not stop the others.
		if (state == 13) {
			inGameplay = true;
			resources.updateCamera();
			try {
				player.update(graphics);
			} catch (Exception e) {
				System.out.println("主角循环出错" + e);
			}
			try {
				if (chapter != 5)
					enemies.updateAll();
			} catch (Exception e) {
				System.out.println("敌人循环出错" + e);
			}
			try {
				map.scrollBackground();
			} catch (Exception e) {
				System.out.println("地图循环出错" + e);
			}
		}

		// updateLogo reads logoTimer before it is incremented, so its checks at 0 and 20 fall on
		// the first tick of each picture.
		if (state == 0) {    // 启动时
			updateLogo();
			logoTimer++;
		}

		if (state == 1) {
			// The menu picture replaces the splash on the tick where logoTimer is 1, after the old
			// one is released and collected.
			if (logoTimer == 1) {
				if (logoImage != null) {
					logoImage = null;
					resources.collectGarbage();
				}
				if (logoImage == null) {
					logoImage = resources.loadImage("/GameMenu.png");
				}
			}
			logoTimer++;
		}

		if (state == 16) {    // 开场动画
			// Each branch advances only the active sub-scene and, on reaching its limit, zeroes
			// that sub-scene's counters and moves subScene on. Sub-scene 0 hands over on a tick of
			// its own and so lasts 51 ticks; the rest switch on the tick they reach the limit, 508
			// ticks in all before state 3.
			if (subScene < 1) {
				if (scene0Timer >= 0 && scene0Timer < 50) {
					scene0Timer++;
					tickCounter++;
					// bobOffset rises once every three ticks; its wrap above 200 is out of reach
					// in a 50-tick sub-scene.
					if (tickCounter >= 3) {
						bobOffset++;
						tickCounter = 0;
					}

					if (bobOffset > 200) {
						bobOffset = 0;
					}

				} else if (scene0Timer >= 50) {
					scene0Timer = 0;
					bobOffset = 0;
					subScene = 1;
				}
			} else if (subScene == 1) {
				frameCounter++;

				if (frameCounter >= 200) {
					frameCounter = 0;
				}

				scene1Timer++;
				if (scene1Timer >= 50) {
					scene1Timer = 0;
					subScene = 2;
					frameCounter = 0;
				}
			} else if (subScene == 2) {
				frameCounter++;

				if (frameCounter >= 200) {
					frameCounter = 0;
				}

				tickCounter++;
				if (tickCounter >= 3) {
					bobOffset++;
					tickCounter = 0;
				}

				if (bobOffset > 200) {
					bobOffset = 0;
				}

				scene2Timer++;
				if (scene2Timer >= 50) {
					scene2Timer = 0;
					subScene = 3;
					frameCounter = 0;
					bobOffset = 0;
				}

			} else if (subScene == 3) {
				// Wrap check comes before the step: layer1Offset runs 15 to 240 and layer2Offset
				// 16 to 192 before starting again.
				if (layer1Offset >= 240) {
					layer1Offset = 0;
				}
				layer1Offset = layer1Offset + 15;

				if (layer2Offset >= 192) {
					layer2Offset = 0;
				}
				layer2Offset = layer2Offset + 16;

				scene3Timer++;
				if (scene3Timer >= 17) {
					scene3Timer = 0;
					subScene = 4;
					layer1Offset = 0;
					layer2Offset = 0;
				}

			} else if (subScene == 4) {

				frameCounter++;

				if (frameCounter >= 200) {
					frameCounter = 0;
				}

				tickCounter++;
				if (tickCounter >= 3) {
					bobOffset++;
					tickCounter = 0;
				}

				if (bobOffset > 200) {
					bobOffset = 0;
				}

				scene4Timer++;
				if (scene4Timer >= 50) {
					subScene = 5;
					scene4Timer = 0;
					bobOffset = 0;
					frameCounter = 0;
					tickCounter = 0;
				}

			} else if (subScene == 5) {
				// Grows 20 per tick; it reaches 400 on the 20th tick, the same tick the sub-scene
				// ends.
				scrollOffset = scrollOffset + 20;
				if (scrollOffset >= 400) {
					scrollOffset = 0;
				}

				scene5Timer++;
				if (scene5Timer >= 20) {
					subScene = 6;
					scene5Timer = 0;
					scrollOffset = 0;
				}

			} else if (subScene == 6) {

				frameCounter++;

				if (frameCounter >= 200) {
					frameCounter = 0;
				}

				tickCounter++;
				if (tickCounter >= 3) {
					bobOffset++;
					tickCounter = 0;
				}

				if (bobOffset > 200) {
					bobOffset = 0;
				}

				scene6Timer++;
				if (scene6Timer >= 50) {
					subScene = 7;
					scene6Timer = 0;
					frameCounter = 0;
					bobOffset = 0;
				}

			} else if (subScene == 7) {

				scene7Timer++;
				if (scene7Timer >= 80) {
					subScene = 8;
					scene7Timer = 0;
				}

			} else if (subScene == 8) {

				scene8Timer++;
				if (scene8Timer >= 90) {
					subScene = 9;
					scene8Timer = 0;
				}

			} else if (subScene == 9) {

				// Only the first 10 ticks move the clip, so slideOffset stops at 20.
				if ((scene9Timer >= 0) && (scene9Timer < 10))
					slideOffset = slideOffset + 2;
				if (slideOffset >= 200) {
					slideOffset = 0;
				}

				scene9Timer++;
				if (scene9Timer >= 50) {
					scene9Timer = 0;
					state = 3;
					// Drops the intro images when the intro ends, so a later intro reloads them in
					// drawIntroAnimation.
					if (introImages != null) {
						introImages = null;
					}

				}

			}

		}

	}

	/**
	 * 暂停游戏
	 */
	public final void pauseGame() {

		// Enters pause and stops the theme if it is playing; musicOn is kept, so resuming can
		// start it again.
		state = 8;
		if (music.getState() == Player.STARTED) {
			try {
				music.stop();
			} catch (Exception e) {
				resources.logMessage("挂起的时候.关闭音乐出错! " + e);
			}
		}

	}

	/**
	 * 按键按下事件
	 * @param keyCode
	 */
	public final void handleKey(int keyCode) {
		// Key codes used: -3 and -4 previous and next, -5 confirm, -6 and -7 the left and right
		// choices shown on screen, and on some screens the character codes '4', '5' and '6'.
		switch (state) {
			case 0:
				return;
			case 6:
				switch (keyCode) {
				// Returns to the in-game menu when reached from play, otherwise to the main menu.
				case -7:// 返回
					if (inGameplay) {
						state = 9;
					} else {
						state = 3;
					}
					break;
				}
				break;
			case 1:
				// Any key leaves the press-any-key screen.
				state = 3;// 进入主菜单界面
				break;
			case 2:
				switch (keyCode) {
				case -6:// 开启音乐
					if (music.getState() != Player.STARTED) {
						try {
							music.start();
						} catch (Exception e) {
							resources.logMessage("提示是否开启音乐的时候. 选择开启. 出错! " + e);
						}
					}
					// Records the choice so resuming from pause knows whether to restart the
					// music.
					musicOn = true;
					state = 3;
					break;
				case -7:// 关闭音乐
					if (music.getState() == Player.STARTED) {
						try {
							music.stop();
						} catch (Exception e) {
							resources.logMessage("提示是否开启音乐的时候. 选择不开启. 出错! " + e);
						}
					}
					musicOn = false;
					state = 3;
					break;
				}

				break;
			case 3:
				switch (keyCode) {
				// Five items wrap around: -3 from 0 goes to 4, -4 from 4 goes to 0.
				case -3:// 上一项
					selection--;
					if (selection < 0)
						selection = 4;
					break;
				case -4:// 下一项
					selection++;
					if (selection > 4)
						selection = 0;
					break;
				case -5:// 确定
					switch (selection) {
					case 0:// 开始游戏
						// Start game goes straight to loading (state 12).
						state = 12;
						selection = 0;
						// A new game opens with its stage's narration, whatever dialogue was left.
						showFirstDialog = true;
						showSecondDialog = false;
						dialogLines = null;
						dialogIndex = 0;
						// Main-menu images are dropped during play; drawMainMenu loads them again
						// on its first frame.
						if (menuBgImages != null) {
							menuBgImages = null;
						}
						break;
					case 1:// 游戏帮助
						state = 5;
						selection = 0;
						break;
					case 2:// 声音
						state = 4;
						selection = 0;
						break;

					case 3:// 关于
						state = 6;
						selection = 0;
						break;
					case 4:// 退出游戏
						state = 7;
						selection = 0;
						break;
					}
					break;

				}
				break;
			case 4:
				// Any key leaves this screen; only -6 and -7 change the music first.
				switch (keyCode) {
					case -6:// 开启音乐
					if (music.getState() != Player.STARTED) {
						try {
							music.start();
						} catch (Exception e) {
							resources.logMessage("提示是否开启音乐的时候. 选择开启. 出错! " + e);
						}
					}
					musicOn = true;
					break;
					case -7:// 关闭音乐
					if (music.getState() == Player.STARTED) {
						try {
							music.stop();
						} catch (Exception e) {
							resources.logMessage("提示是否开启音乐的时候. 选择不开启. 出错! " +e);
						}
					}
					musicOn = false;
					break;
				}
				// Returns to wherever the sound screen was opened from.
				if (inGameplay)
					state = 9;    // 回到游戏中菜单
				else
					state = 3;    // 回到主菜单

				break;
			case 5:
				switch (keyCode) {
					case -4:// 下一页
					// Character codes, so the digit keys page as well as the direction keys.
					case '6':
					// Bounded by the pageCount that drawHelpScreen computed on its last frame.
					if (scrollPos < pageCount - 1)
						scrollPos++;
					break;
					case -3:// 上一页
					case '4':
					if (scrollPos > 0)
						scrollPos--;
					break;
					case -7:// 返回
					if (inGameplay)
						state = 9;
					else
						state = 3;

					break;
				}
				break;
			case 7:
				break;
			case 8:
				switch (keyCode) {
				case -7:// 恢复游戏
					// Returns to whatever state preceded the pause, as recorded in lastState by
					// updateGame.
					state = lastState;
					// Music restarts only if the player turned it on and it is not already
					// playing.
					if ( musicOn && music.getState() != Player.STARTED) {
						try {
							music.start();
						} catch (Exception e) {
							resources.logMessage("暂停恢复后.开启音乐出错.! " + e);
						}
					}
					break;
				}
				break;
			case 9:
				switch (keyCode) {
				case -3:// 上一项
				case '4':
					selection--;
					if (selection < 0)
						selection = 4;
					break;
				case -4:// 下一项
				case '6':
					selection++;
					if (selection > 4)
						selection = 0;
					break;
				case -5:// 确定
				case '5':
					switch (selection) {
					case 0:// 继续游戏
						state = 13;
						selection = 0;
						break;
					case 1:// 返回主菜单
						state = 3;
						// Leaving to the main menu restarts at chapter 1 and drops the in-game
						// menu images.
						if (menuImages != null) {
							menuImages = null;
						}
						chapter = 1;
						selection = 0;
						break;
					case 2:// 声音
						state = 4;
						selection = 0;
						break;

					case 3:// 游戏帮助
						state = 5;
						selection = 0;
						break;

					case 4:// 退出游戏
						state = 7;
						selection = 0;
						break;
					}
					break;

				}
				break;
			case 10:
				return;
			case 11:
				return;
			case 12:
				return;
			case 13:// 游戏中
				if (!showFirstDialog && !showSecondDialog)   // 对话时角色不响应按键
					player.onKeyPressed(keyCode);
				// -5 advances the dialogue here and is also passed to the player when no dialogue
				// is open.
				switch (keyCode) {
				case -7:// 暂停游戏
					if (music.getState() == Player.STARTED) {
						try {
							music.stop();
						} catch (Exception e) {
							resources.logMessage("提示是否开启音乐的时候. 选择不开启. 出错! " +e);
						}
					}
					state = 8;
					break;
				case -6:// 打开游戏中菜单
					state = 9;
					break;
				case -5:// 继续对话
					try {
						// Past the last line, clearing dialogLines lets the closing dialogue or
						// the next chapter's opening fill it afresh.
						if (showFirstDialog) {
							if (dialogIndex < dialogLines.length - 1) {
								dialogIndex++;
							} else {
								dialogLines = null;
								showFirstDialog = false;
								dialogIndex = 0;
							}
						} else if (showSecondDialog) {
							if (dialogIndex < dialogLines.length - 1) {
								dialogIndex++;
							} else { // 对话结束时
								dialogLines = null;
								showSecondDialog = false;
								dialogIndex = 0;

								// End of chapter 2's closing dialogue loads chapter 3, which opens
								// with dialogue; end of chapter 4's shows the ending text and
								// resets chapter to 1.
								if (chapter == 2) {
									chapter++;
									state = 12;
									if (chapter != 4)
										showFirstDialog = true;
								} else if (chapter == 4) {
									state = 11;
									chapter = 1;
								}
							}
						}
					} catch (Exception e) {
						// Any exception while advancing is logged and the key has no further
						// effect.
						System.out.println(e +"StDialogue");
					}
					break;
				}

				break;
			case 14:

				// Any key on the story screen also drops the main-menu images.
				if (menuBgImages != null) {
					menuBgImages = null;
					resources.collectGarbage();
				}

				switch (keyCode) {
				// -7 restarts the scroll from the bottom; -6 speeds it up to 10 pixels per frame.
				case -7:
					scrollPos = 0;
					break;
				case -6:// 加速滚动
					fastScroll = true;
					break;
				}
				break;
			case 15:
				return;
			case 16:    // 跳过开场动画
				state = 3;
				// The intro images are dropped as at its natural end, and the next intro loads
				// them again.
				if (introImages != null) {
					introImages = null;
					System.gc();
				}
				break;
			case 17:
				switch (keyCode) {
				case -7:// 返回主菜单
					state = 3;
					// Giving up frees all stage images before the main menu; continuing reloads
					// the stage through state 12.
					enemies.releaseImages();// 释放敌人图片资源
					map.releaseImages();// 释放地图图片
					player.releaseImages();// 人物释放图片
					System.gc();// 释放资源
					break;
				case -6:// 继续游戏
					state = 12;
					break;
				}
				break;
			case 21:
				switch (keyCode) {
				case -3:// 向左选择
					// Two entries wrap: 0 and 1.
					selection--;
					if (selection < 0)
						selection = 1;
					break;
				case -4:// 向右选择
					selection++;
					if (selection > 1)
						selection = 0;
					break;
				case -5:// 确定
					// Both branches store the choice in player.variant and start loading.
					if (selection == 0) {
						selection = 0;
						player.variant = 0;
						state = 12;
					} else {
						selection = 0;
						player.variant = 1;
						state = 12;
					}
					break;

				}
				break;

		}

	}

	/**
	 * 按键释放事件，游戏中转交给角色
	 * @param keyCode
	 */
	public final void forwardKeyToPlayer(int keyCode) {

		// Only play (state 13) passes key releases on; the listed states, and any state not
		// listed, do nothing.
		switch (state) {
		case 0:
			return;
		case 1:
			return;
		case 2:
			return;
		case 3:
			return;
		case 4:
			return;
		case 5:
			return;
		case 6:
			return;
		case 7:
			return;
		case 8:
			return;
		case 9:
			return;
		case 10:
			return;
		case 11:
			return;
		case 12:
			return;
		case 13:
			player.onKeyReleased(keyCode);
			break;
		}
	}

}
