import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public final class GameScreen2 extends GameCanvas implements Runnable {
	DragonBall game;
	private int keyAction;
	private int screenWidth;
	private int screenHeight;
	private boolean leftHeld;
	private boolean rightHeld;
	private boolean upHeld;
	private boolean downHeld;
	private boolean skill1Held;
	private boolean skill2Held;
	private boolean skill3Held;
	private boolean skill4Held;
	private boolean okPressed;
	private boolean koVisible;
	private int frameCounter = 0;
	private int idleCounter = 0;
	private boolean exitRequested = false;
	private Thread gameThread;
	Fighter2 player;
	Enemy enemy1;
	FighterSprite enemy2;
	private Helper minion;
	EnemyStage3 enemy3;
	Giran enemy4;
	Fighter enemy5;
	Enemy2 enemy6;
	Fighter3 enemy7;
	PicoloFighter enemy8;
	int cameraX;
	public int level = 1;
	public int groundY;
	private long frameStartTime;
	private long frameEndTime;
	public int mapWidth;
	private int activeFlag;
	private Image mapBackground;
	private Image mapForeground;
	private Image hudIcons;
	private Image menuFrame;
	private Image menuBar;
	private Image powerBar;
	private Image gaugeBar;
	private Image goku;
	private Image enemyImage;
	private Image koImage;
	private Image stoneImage;
	private Image keyImage;
	private LayerManager layers;
	private byte koCounter = 0;
	Sprite backgroundSprite1;
	private Sprite backgroundSprite2;
	private Sprite backgroundSprite3;
	public boolean running;
	private boolean introPending;
	private boolean stoneUsed;
	private boolean shieldUsed;
	public static boolean reviveRequested;
	public static boolean tutorialDone;
	
	public GameScreen2(DragonBall game, int level) {
		super(false);
		this.setFullScreenMode(true);
		this.game = game;
		this.screenWidth = getWidth();
		this.screenHeight = getHeight();
		this.level = level;
		layers = new LayerManager();
		koVisible = false;
		running = true;
		game.loadData();
		game.isRebirth = 0;
		game.isDefence = 0;
		game.isStone = 0;
		game.menuCanvas = null;
		introPending = true;
		activeFlag = game.isActive;
		try {
			hudIcons = Image.createImage("/other/avatar.png");
			powerBar = Image.createImage("/other/mau.png");
			gaugeBar = Image.createImage("/other/phep.png");
			keyImage = Image.createImage("/other/phim.png");
			goku = Image.createImage("/other/goku1.png");
			koImage = Image.createImage("/other/KO.png");
			stoneImage = Image.createImage("/effects/mpStone.png");
			menuFrame = Image.createImage("/menu/khung-ve.png");
			menuBar = Image.createImage("/menu/menu-giua.png");
		} catch (IOException e1) {
			 e1.printStackTrace();
		}
		switch (level) {
		case 1:
			try {
				mapBackground = Image.createImage("/map/map gau/nen.png");
				mapForeground = Image.createImage("/map/map gau/nen-tren.png");
				enemyImage = Image.createImage("/other/bear.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
			backgroundSprite1 = new Sprite(mapForeground);
			backgroundSprite2 = new Sprite(mapForeground);
			backgroundSprite3 = new Sprite(mapForeground);
			this.mapWidth = mapForeground.getWidth() * 3;
			backgroundSprite1.setPosition(0, screenHeight - backgroundSprite1.getHeight());
			backgroundSprite2.setPosition(backgroundSprite1.getWidth(), screenHeight - backgroundSprite1.getHeight());
			backgroundSprite3.setPosition(backgroundSprite1.getWidth() * 2, screenHeight - backgroundSprite1.getHeight());
			layers.append(backgroundSprite1);
			layers.append(backgroundSprite2);
			layers.append(backgroundSprite3);
			groundY = screenHeight - 55;
			break;
		case 2:
			try {
				mapBackground = Image.createImage("/map/map sa mac/nen.png");
				mapForeground = Image.createImage("/map/map sa mac/nentren.png");
				enemyImage = Image.createImage("/other/yamcha1.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
			this.backgroundSprite1 = new Sprite(mapForeground);
			this.backgroundSprite2 = new Sprite(mapForeground);
			this.mapWidth = mapForeground.getWidth() * 2;
			this.backgroundSprite1.setPosition(0, screenHeight - backgroundSprite1.getHeight());
			this.backgroundSprite2.setPosition(backgroundSprite1.getWidth(), screenHeight - backgroundSprite1.getHeight());
			layers.append(backgroundSprite1);
			layers.append(backgroundSprite2);
			groundY = screenHeight - 55;
			break;
		case 3:
			try {
				mapBackground = Image.createImage("/map/map dao/nen.png");
				enemyImage = Image.createImage("/other/kar.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
			backgroundSprite1 = new Sprite(mapBackground);
			mapWidth = mapBackground.getWidth();
			backgroundSprite1.setPosition(0, screenHeight - backgroundSprite1.getHeight());
			layers.append(backgroundSprite1);
			groundY = screenHeight - 55;
			break;
		case 4:
		case 5:
		case 6:
		case 7:
			try {
				mapBackground = Image.createImage("/map/vo-dai.png");
				if (level == 4) {
					enemyImage = Image.createImage("/other/giran.png");
				} else if (level == 5) {
					enemyImage = Image.createImage("/other/nam.png");
				} else if (level == 6) {
					enemyImage = Image.createImage("/other/tien.png");
				} else {
					enemyImage = Image.createImage("/other/jackiechun.png");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			backgroundSprite1 = new Sprite(mapBackground);
			mapWidth = mapBackground.getWidth();
			backgroundSprite1.setPosition(0, screenHeight - backgroundSprite1.getHeight());
			layers.append(backgroundSprite1);
			groundY = screenHeight - 55;
			break;
		case 8:
			try {
				mapBackground = Image.createImage("/map/pocolo.png");
				enemyImage = Image.createImage("/other/picolo.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
			backgroundSprite1 = new Sprite(mapBackground);
			mapWidth = mapBackground.getWidth();
			backgroundSprite1.setPosition(0, screenHeight - backgroundSprite1.getHeight());
			layers.append(backgroundSprite1);
			groundY = screenHeight - 55;
			break;
		}
		player = new Fighter2(this, 50, screenHeight - 45);
		switch (level) {
		case 1:
			enemy1 = new Enemy(this, 200, screenHeight - 70);
			break;
		case 2:
			enemy2 = new FighterSprite(this, 200, screenHeight - 60);
			minion = new Helper(this, 220, screenHeight - 90);
			break;
		case 3:
			enemy3 = new EnemyStage3(this, 200, screenHeight - 60);
			break;
		case 4:
			enemy4 = new Giran(this, 200, screenHeight - 45);
			break;
		case 5:
			enemy5 = new Fighter(this, 200, screenHeight - 45);
			break;
		case 6:
			enemy6 = new Enemy2(this, 200, screenHeight - 50);
			break;
		case 7:
			enemy7 = new Fighter3(this, 200, screenHeight - 45);
			break;
		case 8:
			enemy8 = new PicoloFighter(this, 200, screenHeight - 45);
			break;
		}
	}
	
	private void drawTextBox(Graphics g, String message) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(117, 117, 117);
		g.fillRect(screenWidth / 2 - 86, screenHeight / 2 - 41, 170, 102);
		g.setColor(19, 179, 207);
		g.drawRect(screenWidth / 2 - 86, screenHeight / 2 - 41, 170, 102);
		g.drawRegion(menuFrame, 0, 0, 31, 31, 0, screenWidth / 2 - 85 - 12, screenHeight / 2 - 40 - 20, 0);
		g.drawRegion(menuFrame, 31, 0, 31, 31, 0, screenWidth / 2 - 85 - 12, screenHeight / 2 + 50 - 13, 0);
		g.drawRegion(menuFrame, 62, 0, 31, 31, 0, screenWidth / 2 + 85 - 20, screenHeight / 2 - 40 - 20, 0);
		g.drawRegion(menuFrame, 93, 0, 31, 31, 0, screenWidth / 2 + 85 - 20, screenHeight / 2 + 50 - 13, 0);
		int textLength = message.length();
		byte[] encodedText = BitmapFont.encodeText(message);
		BitmapFont.drawWrapped(g, screenWidth / 2 - 80, screenHeight / 2 - 35, encodedText, -65536, -1, 0, textLength, 160);
	}
	
	private void drawLeftOption(Graphics g, String message) {
		g.drawRegion(menuBar, 0, 0, 58, 24, 2, 0, screenHeight - 24, 0);
		int textLength = message.length();
		byte[] encodedText = BitmapFont.encodeText(message);
		BitmapFont.drawCentered(g, 28, screenHeight - 16 - 5, encodedText, -65536, -1, 0, textLength);
	}
	
	private void drawCenterOption(Graphics g, String message) {
		g.drawImage(menuBar, (screenWidth - 58) / 2, screenHeight - 24, 0);
		int textLength = message.length();
		byte[] encodedText = BitmapFont.encodeText(message);
		BitmapFont.drawCentered(g, screenWidth / 2, screenHeight - 16 - 5, encodedText, -65536, -1, 0, textLength);
	}
	
	private void drawRightOption(Graphics g, String message) {
		g.drawImage(menuBar, screenWidth - 58, screenHeight - 24, 0);
		int textLength = message.length();
		byte[] encodedText = BitmapFont.encodeText(message);
		BitmapFont.drawCentered(g, screenWidth - 28, screenHeight - 16 - 5, encodedText, -65536, -1, 0, textLength);
	}
	
	public final void showNotify() {
		gameThread = new Thread(this);
		gameThread.start();
	}
	
	public final void hideNotify() {
		gameThread = null;
	}
	
	private boolean noSkillHeld() {
		if (!skill1Held && !skill2Held && !skill3Held && !skill4Held) {
			return true;
		}
		return false;
	}
	
	protected final void keyPressed(int keyCode) {
		keyAction = KeyMapper.instance().map(keyCode);
		switch (keyAction) {
		case -202:
			if (introPending) {
				level = 1;
			}
			exitRequested = true;
			game.saveData();
			return;
		case -201:
			if (!stoneUsed) {
				stoneUsed = true;
				return;
			}
			shieldUsed = true;
			break;
		case 201:
			if (noSkillHeld()) {
				skill1Held = true;
				return;
			}
			break;
		case 202:
		case 221:
			upHeld = true;
			return;
		case 203:
			if (noSkillHeld()) {
				skill2Held = true;
				return;
			}
			break;
		case 204:
		case 223:
			leftHeld = true;
			return;
		case 205:
		case 225:
			okPressed = true;
			return;
		case 206:
		case 224:
			rightHeld = true;
			return;
		case 207:
			if (noSkillHeld()) {
				skill3Held = true;
				return;
			}
			break;
		case 208:
		case 222:
			downHeld = true;
			return;
		case 209:
			if (noSkillHeld()) {
				skill4Held = true;
				return;
			}
			break;
		}
	}
	
	protected final void keyReleased(int keyCode) {
		keyAction = KeyMapper.instance().map(keyCode);
		switch (keyAction) {
		case 201:
			skill1Held = false;
			return;
		case 202:
		case 221:
			upHeld = false;
			return;
		case 203:
			skill2Held = false;
			return;
		case 204:
		case 223:
			leftHeld = false;
			return;
		case 205:
		case 225:
			okPressed = false;
			return;
		case 206:
		case 224:
			rightHeld = false;
			return;
		case 207:
			skill3Held = false;
			return;
		case 208:
		case 222:
			downHeld = false;
			return;
		case 209:
			skill4Held = false;
			break;
		}
	}
	
	public final void disposeEnemies() {
		player = null;
		switch (level) {
		case 1:
			if (enemy1 != null) {
				enemy1.releaseImages();
			}
			enemy1 = null;
			break;
		case 2:
			enemy2.releaseImages();
			minion.releaseImages();
			enemy2 = null;
			minion = null;
			break;
		case 3:
			enemy3.releaseImages();
			enemy3 = null;
			break;
		case 4:
			enemy4.releaseImages();
			enemy4 = null;
			break;
		case 5:
			enemy5.releaseImages();
			enemy5 = null;
			break;
		case 6:
			enemy6.releaseImages();
			enemy6 = null;
			break;
		case 7:
			enemy7.releaseImages();
			enemy7 = null;
			break;
		case 8:
			enemy8.releaseImages();
			enemy8 = null;
			break;
		}
	}
	
	public final void removeBackground() {
		layers.remove(backgroundSprite1);
		switch (level) {
		case 1:
			layers.remove(backgroundSprite2);
			layers.remove(backgroundSprite3);
			break;
		case 2:
			layers.remove(backgroundSprite2);
			break;
		}
	}
	
	public final void run() {
		Graphics g = getGraphics();
		int gcCounter = 0;
		while (Thread.currentThread() == gameThread && running) {
			if (gcCounter == 100) {
				Runtime.getRuntime().gc();
				gcCounter = 0;
			} else {
				gcCounter++;
			}
			frameStartTime = System.currentTimeMillis();
			try {
				if ((activeFlag == 0) && tutorialDone) {
					running = false;
					switchScene(level - 1);
				}
				if (exitRequested) {
					game.saveData();
					game.menuCanvas = null;
					disposeEnemies();
					menuBar = null;
					menuFrame = null;
					hudIcons = null;
					mapForeground = null;
					mapBackground = null;
					stoneImage = null;
					koImage = null;
					enemyImage = null;
					goku = null;
					gaugeBar = null;
					powerBar = null;
					backgroundSprite3 = null;
					backgroundSprite2 = null;
					backgroundSprite1 = null;
					game.menuCanvas = new MenuCanvas(game);
					game.display.setCurrent(game.menuCanvas);
					exitRequested = false;
				} else {
					if (game.isIntroduce) {
						switchScene(level - 1);
					} else if (introPending) {
						if (level >= 3) {
							switch (level) {
							case 3:
								if (activeFlag == 0) {
									drawTextBox(g, "Hành trình của Sôngôku mới chỉ vừa bắt đầu. Đại hội võ lâm vẫn đang ở phía trước. Bạn có muốn tiếp tục ?");
									drawCenterOption(g, "Có");
									drawRightOption(g, "Không");
									if (okPressed) {
										showDialog(1, 7);
									}
								} else {
									introPending = false;
								}
								break;
							default:
								if (!stoneUsed) {
									drawTextBox(g, "Sử dụng Ngọc thần sẽ tăng khả năng hồi phục sau khi ra chưởng. Bạn có muốn sử dụng không?");
									g.drawImage(stoneImage, (screenWidth - stoneImage.getWidth()) / 2, 10, 0);
									drawCenterOption(g, "Có");
									drawLeftOption(g, "Không");
									if (okPressed) {
										showDialog(2, 5);
										stoneUsed = true;
									}
									break;
								}
								drawTextBox(g, "Vòng bảo vệ sẽ giúp Gô ku tăng sức mạnh chống đỡ. Bạn có muốn sử dụng?");
								drawCenterOption(g, "Có");
								drawLeftOption(g, "Không");
								if (okPressed) {
									showDialog(3, 5);
									shieldUsed = true;
								}
								if (shieldUsed) {
									introPending = false;
								}
								break;
							}
						} else {
							introPending = false;
						}
					} else if (player != null) {
						if (player.getState() == 7) {
							drawTextBox(g, " Hồi sinh tại chỗ hoặc quay trở lại điểm khởi đầu. Bạn có muốn hồi sinh tại chỗ?");
							drawCenterOption(g, "Có");
							drawRightOption(g, "Không");
							if (okPressed) {
								showDialog(4, 5);
							}
						} else {
							switch (level) {
							case 1:
								g.setColor(0x18B0F8);
								g.fillRect(0, 0, getWidth(), this.getHeight());
								g.drawImage(mapBackground, 0, screenHeight - mapBackground.getHeight() - 40, 0);
								if (screenWidth > mapBackground.getWidth()) {
									g.drawRegion(mapBackground, 0, 0, mapBackground.getWidth(), mapBackground.getHeight(), 2, mapBackground.getWidth(), screenHeight - mapBackground.getHeight() - 40, 0);
								}
								layers.paint(g, 0, 0);
								break;
							case 2:
								g.setColor(0xD8C058);
								g.fillRect(0, 0, getWidth(), this.getHeight());
								g.drawImage(mapBackground, 0, screenHeight - mapBackground.getHeight() - 40, 0);
								if (screenWidth > mapBackground.getWidth()) {
									g.drawRegion(mapBackground, 0, 0, mapBackground.getWidth(), mapBackground.getHeight(), 2, mapBackground.getWidth(), screenHeight - mapBackground.getHeight() - 40, 0);
								}
								layers.paint(g, 0, 0);
								break;
							case 3:
								g.setColor(0x90E0);
								g.fillRect(0, 0, getWidth(), this.getHeight());
								layers.paint(g, 0, 0);
								break;
							case 4:
							case 5:
							case 6:
							case 7:
							case 8:
								g.setColor(0x90E0);
								g.fillRect(0, 0, getWidth(), this.getHeight());
								layers.paint(g, 0, 0);
								break;
							}
							if (player.posX > mapWidth - screenWidth) {
								cameraX = mapWidth - screenWidth;
							} else {
								cameraX = player.posX;
							}
							layers.setViewWindow(cameraX, 0, screenWidth, screenHeight);
							g.drawRegion(hudIcons, 0, 0, 32, 32, 0, 0, 0, 0);
							g.drawRegion(gaugeBar, 0, 0, Math.max(0, 63 * player.energy / 500), 8, 0, 34, 8, 0);
							g.drawRegion(goku, 0, 0, 29, 9, 0, 1, 33, 0);
							g.drawRegion(powerBar, 0, 0, Math.max(0, 63 * player.health / 5000), 10, 0, 34, 13, 0);
							g.drawImage(keyImage, (getWidth() - keyImage.getWidth()) / 2, getHeight() - keyImage.getHeight(), 0);
							if (koVisible) {
								g.drawRegion(koImage, 0, 0, 68, 35, 0, screenWidth / 2 - 34, screenHeight / 2 - 18, 0);
							}
							switch (level) {
							case 1:
								g.drawRegion(hudIcons, 64, 0, 32, 32, 0, screenWidth - 34, 0, 0);
								g.drawRegion(gaugeBar, 0, 0, 63, 8, 2, screenWidth - 100, 8, 0);
								g.drawRegion(powerBar, 0, 0, Math.max(0, 63 * enemy1.health / 4000), 10, 2, screenWidth - 37 - 63 * enemy1.health / 4000, 13, 0);
								g.drawRegion(enemyImage, 0, 0, 53, 9, 0, screenWidth - 53, 35, 0);
								break;
							case 2:
								g.drawRegion(hudIcons, 96, 0, 32, 32, 0, screenWidth - 34, 0, 0);
								g.drawRegion(gaugeBar, 0, 0, Math.max(0, 63 * enemy2.energy / 450), 8, 2, screenWidth - 37 - 63 * enemy2.energy / 450, 8, 0);
								g.drawRegion(powerBar, 0, 0, Math.max(0, 63 * enemy2.health / 5000), 10, 2, screenWidth - 37 - 63 * enemy2.health / 5000, 13, 0);
								g.drawRegion(enemyImage, 0, 0, 42, 9, 0, screenWidth - 42, 35, 0);
								break;
							case 3:
								g.drawRegion(hudIcons, 32, 0, 32, 32, 0, screenWidth - 34, 0, 0);
								g.drawRegion(gaugeBar, 0, 0, Math.max(0, 63 * enemy3.energy / 500), 8, 2, screenWidth - 37 - 63 * enemy3.energy / 500, 8, 0);
								g.drawRegion(powerBar, 0, 0, Math.max(0, 63 * enemy3.health / 5000), 10, 2, screenWidth - 37 - 63 * enemy3.health / 5000, 13, 0);
								g.drawRegion(enemyImage, 0, 0, 37, 9, 0, screenWidth - 37, 35, 0);
								break;
							case 4:
								g.drawRegion(hudIcons, 320, 0, 32, 32, 0, screenWidth - 34, 0, 0);
								g.drawRegion(gaugeBar, 0, 0, Math.max(0, 63 * enemy4.energy / 600), 8, 2, screenWidth - 37 - 63 * enemy4.energy / 600, 8, 0);
								g.drawRegion(powerBar, 0, 0, Math.max(0, 63 * enemy4.health / 5000), 10, 2, screenWidth - 37 - 63 * enemy4.health / 5000, 13, 0);
								g.drawRegion(enemyImage, 0, 0, 30, 9, 0, screenWidth - 30, 35, 0);
								break;
							case 5:
								g.drawRegion(hudIcons, 288, 0, 32, 32, 0, screenWidth - 34, 0, 0);
								g.drawRegion(gaugeBar, 0, 0, Math.max(0, 63 * enemy5.energy / 600), 8, 2, screenWidth - 37 - 63 * enemy5.energy / 600, 8, 0);
								g.drawRegion(powerBar, 0, 0, Math.max(0, 63 * enemy5.health / 4500), 10, 2, screenWidth - 37 - 63 * enemy5.health / 4500, 13, 0);
								g.drawRegion(enemyImage, 0, 0, 23, 9, 0, screenWidth - 23, 35, 0);
								break;
							case 6:
								g.drawRegion(hudIcons, 224, 0, 32, 32, 0, screenWidth - 34, 0, 0);
								g.drawRegion(gaugeBar, 0, 0, Math.max(0, 63 * enemy6.stamina / 600), 8, 2, screenWidth - 37 - 63 * enemy6.stamina / 600, 8, 0);
								g.drawRegion(powerBar, 0, 0, Math.max(0, 63 * enemy6.health / 6000), 10, 2, screenWidth - 37 - 63 * enemy6.health / 6000, 13, 0);
								g.drawRegion(enemyImage, 0, 0, 22, 9, 0, screenWidth - 22, 35, 0);
								break;
							case 7:
								g.drawRegion(hudIcons, 128, 0, 32, 32, 0, screenWidth - 34, 0, 0);
								g.drawRegion(gaugeBar, 0, 0, Math.max(0, 63 * enemy7.power / 600), 8, 2, screenWidth - 37 - 63 * enemy7.power / 600, 8, 0);
								g.drawRegion(powerBar, 0, 0, Math.max(0, 63 * enemy7.health / 6500), 10, 2, screenWidth - 37 - 63 * enemy7.health / 6500, 13, 0);
								g.drawRegion(enemyImage, 0, 0, 63, 9, 0, screenWidth - 63, 35, 0);
								break;
							case 8:
								g.drawRegion(hudIcons, 192, 0, 32, 32, 0, screenWidth - 34, 0, 0);
								g.drawRegion(gaugeBar, 0, 0, Math.max(0, 63 * enemy8.energy / 700), 8, 2, screenWidth - 37 - 63 * enemy8.energy / 700, 8, 0);
								g.drawRegion(powerBar, 0, 0, Math.max(0, 63 * enemy8.health / 7000), 10, 2, screenWidth - 37 - 63 * enemy8.health / 7000, 13, 0);
								g.drawRegion(enemyImage, 0, 0, 36, 9, 0, screenWidth - 36, 35, 0);
								break;
							}
							switch (level) {
							case 1:
								enemy1.paint(g, 0, 0);
								player.draw(g, 0, -5);
								break;
							case 2:
								enemy2.draw(g, 0, 18);
								player.draw(g, 0, -5);
								minion.draw(g, 0, -20);
								break;
							case 3:
								player.draw(g, 0, -5);
								if (player != null) {
									enemy3.draw(g, 0, 10);
								}
								break;
							case 4:
								player.draw(g, 0, 10);
								enemy4.draw(g, 0, 10);
								break;
							case 5:
								player.draw(g, 0, 10);
								enemy5.draw(g, 0, 10);
								break;
							case 6:
								player.draw(g, 0, 10);
								enemy6.draw(g, 0, 16);
								break;
							case 7:
								enemy7.render(g, 0, 10);
								player.draw(g, 0, 10);
								break;
							case 8:
								player.draw(g, 0, 10);
								enemy8.draw(g, 0, 10);
								break;
							}
						}
						player.setInput(leftHeld, rightHeld, upHeld, downHeld, okPressed, skill1Held, skill2Held, skill3Held, skill4Held);
					}
					if ((player != null) && !introPending) {
						if ((player.getState() == 7) || (player.getState() == 8)) {
							if (player.getState() == 8) {
								if (koCounter < 20) {
									koCounter++;
									koVisible = true;
								} else {
									koCounter = 0;
									koVisible = false;
									running = false;
									switchScene(level);
								}
								game.isRebirth = 0;
								game.isDefence = 0;
								game.isStone = 0;
							} else if ((player.getState() == 7) && reviveRequested) {
								player.startEntrance(4);
								player.health = 5000;
								player.energy = 500;
								switch (level) {
								case 1:
									enemy1.startMoving();
									break;
								case 2:
									enemy2.resetToIdle();
									minion.resetToWalk();
									break;
								case 3:
									enemy3.reset();
									break;
								case 4:
									enemy4.resetToStand();
									break;
								case 5:
									enemy5.stand();
									break;
								case 6:
									enemy6.resetToIdle();
									break;
								case 7:
									enemy7.setIdle();
									break;
								case 8:
									enemy8.resetToIdle();
									break;
								}
								game.isRebirth = 0;
								reviveRequested = false;
							}
						}
						switch (level) {
						case 1:
							player.update();
							if (enemy1 != null) {
								enemy1.update();
							}
							break;
						case 2:
							player.update();
							enemy2.update();
							minion.update();
							break;
						case 3:
							player.update();
							enemy3.update();
							break;
						case 4:
							player.update();
							enemy4.update();
							break;
						case 5:
							player.update();
							enemy5.update();
							break;
						case 6:
							player.update();
							enemy6.update();
							break;
						case 7:
							player.update();
							enemy7.update();
							break;
						case 8:
							player.update();
							enemy8.update();
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			frameEndTime = System.currentTimeMillis();
			try {
				Thread.sleep(Math.max(0L, 50 - (frameEndTime - frameStartTime)));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			flushGraphics();
		}
	}
	
	public final void resetKeys() {
		this.upHeld = false;
		this.downHeld = false;
		this.okPressed = false;
		this.skill1Held = false;
		this.skill2Held = false;
		this.skill3Held = false;
		this.skill4Held = false;
	}
	
	// Sends an SMS for the chosen option; the number depends on index
	private void showDialog(int type, int index) {
		okPressed = false;
		SmsSender smsSender = new SmsSender();
		int phoneCode = NumberCodec.decodeNumber("ZBBAGAI") + index * 100;
		if (index == 7) {
			smsSender.send(game, new StringBuffer().append(phoneCode).append("").toString(), new StringBuffer().append(NumberCodec.decodeText("EO#GUDJRQ#UHJAIHB")).append(RefCodeLoader.refCode).toString(), type);
			return;
		}
		smsSender.send(game, new StringBuffer().append(phoneCode).append("").toString(), new StringBuffer().append(NumberCodec.decodeText("EO#GUDJRQ#LWHPAJFC")).append(RefCodeLoader.refCode).toString(), type);
	}
	
	private void switchScene(int screenIndex) {
		game.introScreen = new GameScreen(game, screenIndex);
		game.display.setCurrent(game.introScreen);
		game.isIntroduce = false;
		running = false;
	}
}
