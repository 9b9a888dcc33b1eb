/*
 * Draws and drives the menu side of the game on a full-screen Nokia canvas, choosing what to paint
 * from the shared static ValentinesHeart_N60.screen code. Key presses change that code, move
 * selections, or hand the display to the heart canvas, the score forms or the name form.
 * handleSelect turns a confirmed choice into the next screen. Paint itself advances transition
 * screens, and the phase field decides whether the timer repaints this canvas (0) or refreshes the
 * heart canvas (2). High-score names and scores live in parallel six-slot arrays, filled by
 * parseSaveData from a delimited save string.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas {

	/**
	 * Images load in order inside one try, so a failed load leaves that image and every later one
	 * null; the error is printed, not rethrown.
	 */
	public GameCanvas(ValentinesHeart_N60 midlet) {
		this.midlet = midlet;

		try {
			menuImage = Image.createImage("/menu.png");
			introImage = Image.createImage("/intro.png");
			loadingImage = Image.createImage("/loading.gif");
			footerImage = Image.createImage("/p.png");
			buttonImage = Image.createImage("/btn2.png");
			backgroundImage = Image.createImage("/gf.png");
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public static void runGc()
	{
		System.gc();
	}

	/**
	 * Frees the heart canvas images; the continue path in handleSelect reloads them with
	 * loadImages.
	 */
	private void resetGame() {
		midlet.heartCanvas.unloadImages();
	}

	/**
	 * Clears a fixed 250x250 area to black, then paints one screen chosen by screen. Several cases
	 * also change screen, progress or the current display, so each repaint can advance a
	 * transition.
	 */
	public final void paint(Graphics g) {
		g.setFont(midlet.font);
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, 250, 250);

		switch (ValentinesHeart_N60.screen) {

		case 999:
			drawLoadingText(g);
			return;

		// Splash before the intro: progress rises by 5 per paint, so after 24 repaints it reaches
		// 120, resets, moves to screen 1 and counts the splash in gameData.splashCount.
		case 8888:
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, midlet.width, 320);
			g.drawImage(midlet.gameData.splashImage, midlet.width / 2, midlet.height / 2,Graphics.HCENTER | Graphics.VCENTER);
			progress += 5;
			if (progress >= 120) {
				progress = 0;
				ValentinesHeart_N60.screen = 1;
				midlet.gameData.splashCount++;
			}
			return;

		// Same splash timing as 8888, but it leads to screen 20; handleSelect picks this screen
		// for a new game when splashMode is 1.
		case 88888:
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, midlet.width, 320);
			g.drawImage(midlet.gameData.splashImage, midlet.width / 2, midlet.height / 2,Graphics.HCENTER | Graphics.VCENTER);
			progress += 5;
			if (progress >= 120) {
				progress = 0;
				ValentinesHeart_N60.screen = 20;
				midlet.gameData.splashCount++;
			}
			return;

		// Screens 15, 16 and 17 are transitions. Each paints the wait text, frees the heart canvas
		// images, relabels the first main-menu item and sets phase 0 so the timer ticks this
		// canvas again, then moves on to 100, 13 or 9.
		case 15:
			drawLoadingText(g);
			resetGame();
			menuItems[0] = "Davomidan";
			// replay makes a later visit to screen 20 hand straight back to the heart canvas
			// instead of showing its text.
			replay = true;
			subMenuSelection = 0;
			ValentinesHeart_N60.screen = 100;
			phase = 0;
			midlet.display.setCurrent(midlet.gameCanvas);
			return;

		case 16:
			drawLoadingText(g);
			resetGame();
			menuItems[0] = "Takror";
			ValentinesHeart_N60.screen = 13;
			phase = 0;
			midlet.display.setCurrent(midlet.gameCanvas);
			return;

		case 17:
			// Stops the player before leaving; a failure to stop is ignored, like the other player
			// calls.
			try {
				midlet.player.stop();
			} catch (Exception exception) {
			}
			drawLoadingText(g);
			resetGame();
			menuItems[0] = "Takror";
			phase = 0;
			ValentinesHeart_N60.screen = 9;
			midlet.display.setCurrent(midlet.gameCanvas);
			
			return;

		case 9:
			g.setColor(255, 102, 123);
			g.fillRect(0, 0, midlet.width, 320);
			g.drawImage(backgroundImage, midlet.width / 2, midlet.height / 2,Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(footerImage, midlet.width / 2, midlet.height - 4,Graphics.BOTTOM | Graphics.HCENTER);
			return;

		case 1:
			try {
				midlet.player.start();
			} catch (Exception exception) {
			}
			g.drawImage(introImage, midlet.width / 2, 0, Graphics.TOP | Graphics.HCENTER);
			return;

		// Loading bar: a 120-pixel outline centred horizontally fills by 5 pixels per paint, so
		// progress equals the filled width. At 120, splashMode picks the next screen: 0 goes to
		// the intro (1), 1 to the splash (8888), and any other value stays here and restarts the
		// bar.
		case 0:
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, midlet.width, 320);
			g.drawImage(loadingImage, midlet.width / 2, midlet.height / 2,Graphics.HCENTER | Graphics.VCENTER);
			g.setColor(255, 255, 255);
			g.fillRect(midlet.width / 2 - 60, midlet.height - 20, 120, 10);
			g.setColor(255, 0, 0);
			progress += 5;
			g.fillRect(midlet.width / 2 - 60, midlet.height - 20, progress, 10);
			g.setColor(0, 0, 0);
			g.drawRect(midlet.width / 2 - 60, midlet.height - 20, 120, 10);
			if (progress >= 120) {
				progress = 0;
				switch (midlet.gameData.splashMode) {
				default:
					break;

				case 0:
					ValentinesHeart_N60.screen = 1;
					break;

				case 1:
					ValentinesHeart_N60.screen = 8888;
					break;
				}
			}
			return;

		case 2:
			// Music restarts on every repaint of the main menu unless soundOff is 1.
			if (midlet.soundOff == 0)
				try {
					midlet.player.start();
				} catch (Exception exception) {
				}
			g.setColor(255, 102, 123);
			g.fillRect(0, 0, midlet.width, 320);
			g.drawImage(menuImage, midlet.width / 2, 0, Graphics.TOP | Graphics.HCENTER);
			for (int k = 0; k < menuItems.length; k++) {
				if (k == menuSelection) {
					// The highlight sits 6 pixels above the item text. For example, with height
					// 208, item 2 gets its button at 34-16+40+41 = 99 and its text at 105.
					g.drawImage(buttonImage, midlet.width / 2,midlet.height / 6 - 16 + k * 20 + 41,Graphics.TOP | Graphics.HCENTER);
					g.setColor(255, 0, 0);
				}
				TextDrawer.drawStyledText(g, menuItems[k], midlet.width / 2,midlet.height / 6 - 16 + k * 20 + 47, Graphics.TOP | Graphics.LEFT, 0, TextDrawer.defaultStyle);
			}

			return;

		case 3:
			g.setColor(255, 102, 123);
			g.fillRect(0, 0, midlet.width, 320);
			for (int i = 0; i < destinations.length; i++) {
				if (i == citySelection)
					g.drawImage(buttonImage, midlet.width / 2,midlet.height / 4 - 6 + i * 31 + 20,Graphics.TOP | Graphics.HCENTER);
				TextDrawer.drawStyledText(g, destinations[i], midlet.width / 2, midlet.height / 4 + i * 31 + 20, Graphics.TOP | Graphics.LEFT, 0, TextDrawer.defaultStyle);
			}

			return;

		// In-game menu reached through screen 15; rows are 31 pixels apart, with the highlight 6
		// pixels above the text.
		case 100:
			g.setColor(255, 102, 123);
			g.fillRect(0, 0, midlet.width, 320);
			g.drawImage(menuImage, midlet.width / 2, 0, Graphics.TOP | Graphics.HCENTER);
			for (int j = 0; j < gameMenuItems.length; j++) {
				if (j == subMenuSelection)
					g.drawImage(buttonImage, midlet.width / 2,midlet.height / 4 - 6 + j * 31 + 20,Graphics.TOP | Graphics.HCENTER);
				TextDrawer.drawStyledText(g, gameMenuItems[j], midlet.width / 2, midlet.height / 4 + j * 31 + 20, Graphics.TOP | Graphics.LEFT, 0, TextDrawer.defaultStyle);
			}

			return;

		case 23:
			if (phase == 0) {
				g.setColor(255, 102, 123);
				g.fillRect(0, 0, midlet.width, 320);
				g.drawImage(menuImage, midlet.width / 2, 0, Graphics.TOP | Graphics.HCENTER);
				int y = 100;
				TextDrawer.drawStyledText(g, "Achkolar",midlet.width / 2, 60, Graphics.TOP | Graphics.LEFT, 0, TextDrawer.defaultStyle);
				drawOutlinedText(g, "Top 5", 30, 80, 255, 102, 123, 255, 246, 0);
				drawOutlinedText(g, "Ism", 75, 80, 255, 102, 123, 255, 246, 0);
				drawOutlinedText(g, "Achko", 145, 80, 255, 102, 123, 255, 246,
						0);
				// Lists five rows for slots 0 to 4, starting at y 100 and stepping by 20; slot 5
				// holds the latest result set by the pound key and is not shown.
				for (int i = 0; i < scores.length - 1; i++) {
					g.setColor(255, 246, 0);
					g.drawLine(10, y - 3, midlet.width - 10, y - 3);
					drawOutlinedText(g, String.valueOf(i + 1), 30, y + 1, 255, 102, 123, 255, 246, 0);
					drawOutlinedText(g, names[i], 75, y + 1, 255, 102, 123, 255, 246, 0);
					drawOutlinedText(g, String.valueOf(scores[i]), 145, y + 1, 255, 102, 123, 255, 246, 0);
					y += 20;
				}

			}
			return;

		case 24:
			// Text screens rebuild textLines on each paint; drawPagedList shows the page chosen by
			// pageIndex.
			textLines = new String[] { "Bu yerda siz", "Dunyo achkosi", "Bilib,olishingiz",
					"Mumkin.", "", "" };
			g.setColor(255, 102, 123);
			g.fillRect(0, 0, midlet.width, 320);
			g.drawImage(menuImage, midlet.width / 2, 0, Graphics.TOP | Graphics.HCENTER);
			// 6 lines at 6 per page make one page, so no scroll arrows appear.
			drawPagedList(g, textLines, 90, 6);
			TextDrawer.drawStyledText(g, "Dunyo achkosi", midlet.width / 2, 60, Graphics.TOP | Graphics.LEFT, 0, TextDrawer.defaultStyle);
			TextDrawer.drawText(g, "Orqa", midlet.width - 25, midlet.height - 15,Graphics.TOP | Graphics.LEFT);
			TextDrawer.drawText(g, "Davomidan", 35, midlet.height - 15,
					Graphics.TOP | Graphics.LEFT);
			return;

		case 25:
			textLines = new String[] { "Bu o'yinni versiyasi", "1.5", "O'yin tarjimoni", "Lingo.Team", "", "",
					"", "", "wap.mobilegames.example" };
			g.setColor(255, 102, 123);
			g.fillRect(0, 0, midlet.width, 320);
			g.drawImage(menuImage, midlet.width / 2, 0, Graphics.TOP | Graphics.HCENTER);
			TextDrawer.drawStyledText(g, "O'yin haqida", midlet.width / 2, 60, Graphics.TOP | Graphics.LEFT, 0, TextDrawer.defaultStyle);
			drawPagedList(g, textLines, 80, 9);
			break;

		case 20:
			// With replay set, nothing is drawn: phase 2 makes the timer refresh the heart canvas,
			// which becomes current.
			if (!replay) {
				g.setColor(255, 102, 123);
				g.fillRect(0, 0, midlet.width, 320);
				g.drawImage(menuImage, midlet.width / 2, 0, Graphics.TOP | Graphics.HCENTER);
				textLines = new String[] { "Siz hozir ikki", "Sevishganga o'z",
						"Vazifasini bajarishga", "", "Yaxshi",
						"Yordam berishdan iborat.", "", "", "", "", "", "" };
				drawPagedList(g, textLines, 75, 12);
				g.drawImage(footerImage, midlet.width / 2, midlet.height - 4,Graphics.BOTTOM | Graphics.HCENTER);
			} else {
				phase = 2;
				midlet.display.setCurrent(midlet.heartCanvas);
			}
			return;

		case 26:
			// Saving happens before the MIDlet is destroyed and notified, on the paint that
			// follows choosing exit.
			midlet.gameData.save();
			midlet.destroyApp(false);
			midlet.notifyDestroyed();
			return;

		case 21:
			textLines = new String[] { "", "", "Bu o'yinni o'ynash", "Uchun quyidagi",
					"Tugmalar kerak bo'ladi.", "1 tugmasi o'g'il",
					"Bolani sakratib anjom", "Teradi.2 tugmasi esa",
					"Qiz bolani sakratib", "Anjomlarini", "Teradi.", "", "", "",
					"O'g'il bola anjomlari", "", "1.\tTelemarka", "2.\tuzuk",
					"3.\tsumka", "4.\ttelefon", "5.\tfotoapparat",
					"6.\tshampun", "7.\tchaqmoqtosh", "8.\tTennis raketkasi",
					"9.\tanjom", "10. Durbin", "", "Qiz bola anjomlari", "",
					"1.\tShokolad", "2.\tuzuk", "3.\tlola", "4.\tayiqcha",
					"5.\tgullar", "6.\tsham", "7.\tkiyim", "8.\tsepochka",
					"9.\tqizil yupka", "10. Atir" };
			g.setColor(255, 102, 123);
			g.fillRect(0, 0, midlet.width, 320);
			g.drawImage(menuImage, midlet.width / 2, 0, Graphics.TOP | Graphics.HCENTER);
			// 39 lines at 13 per page give three pages, moved through with the paging keys.
			drawPagedList(g, textLines, 75, 13);
			TextDrawer.drawStyledText(g, "Yordam", midlet.width / 2, 60, Graphics.TOP | Graphics.LEFT, 0, TextDrawer.defaultStyle);
			break;

		case 13:
			g.setColor(255, 102, 123);
			g.fillRect(0, 0, midlet.width, 320);
			textLines = new String[] { "Siz hozirgi natijani", "Dunyo achkosiga onlayn",
					"Holatda qo'shishni", "Xohlaysizmi", "", "", "" };
			drawPagedList(g, textLines, 65, 7);
			TextDrawer.drawText(g, "Yo'q(#)", midlet.width - 25, midlet.height - 15,	Graphics.TOP | Graphics.LEFT);
			TextDrawer.drawText(g, "Ha(*)", 35, midlet.height - 15, Graphics.TOP | Graphics.LEFT);
			break;

		default:
			return;
		}
	}

	/**
	 * Called by the timer task while phase is 0; the repaint is what advances the progress-driven
	 * screens in paint.
	 */
	public final void tick() {
		
		tickCount++;
		repaint();
	}

	/**
	 * Raw negative codes share a case with the standard key constant that has the same behaviour.
	 */
	public final void keyPressed(int keyCode) {

		switch (keyCode) {
		
		case -5: 
		case KEY_NUM5:
			// While inputLocked is set the select key does nothing; the break still runs because
			// only the nested if is guarded.
			if (!inputLocked)
				if (ValentinesHeart_N60.screen == 10 || ValentinesHeart_N60.screen == 7 || ValentinesHeart_N60.screen == 13 || ValentinesHeart_N60.screen == 11 || ValentinesHeart_N60.screen == 9) {
					if (ValentinesHeart_N60.screen == 10) {
						ValentinesHeart_N60.screen = 13;
						midlet.display.setCurrent(midlet.gameCanvas);
					} else if (ValentinesHeart_N60.screen == 9) {
						ValentinesHeart_N60.screen = 13;
						midlet.display.setCurrent(midlet.gameCanvas);
					}
				} else {
					handleSelect();
				}
				break;
			
		case -6:
		case KEY_STAR:
			// On screen 24 the score list opens in mode 1; on 11 and 13 sendOnline is set and the
			// send or name form opens.
			if (ValentinesHeart_N60.screen == 24) {
				ValentinesHeart_N60.screen = 12;
				midlet.scoreListForm.mode = 1;
				midlet.display.setCurrent(midlet.scoreListForm);
			} else if (ValentinesHeart_N60.screen == 11) {
				sendOnline = true;
				midlet.display.setCurrent(midlet.scoreSendForm);
			} else if (ValentinesHeart_N60.screen == 13) {
				sendOnline = true;
				midlet.display.setCurrent(midlet.nameForm);
			}
			// Runs after the branches above, so coming from screen 24 it sees the new screen 12,
			// and handleSelect only resets tickCount and pageIndex; screens 10, 7, 11 and 13 skip
			// it.
			if (ValentinesHeart_N60.screen != 10 && ValentinesHeart_N60.screen != 7 && ValentinesHeart_N60.screen != 13 && 
					ValentinesHeart_N60.screen != 11)
				handleSelect();
			break;
		
		case -7:
		case KEY_POUND:
			if (ValentinesHeart_N60.screen == 24) {
				ValentinesHeart_N60.screen = 2;
			} else if (ValentinesHeart_N60.screen == 13) {
				sendOnline = false;
				// Stores the result in hidden slot 5. If it is below all five table scores (e.g.
				// 40 against a lowest of 50), the player returns to the menu; otherwise, ties
				// included, the name form opens.
				scores[5] = midlet.heartCanvas.resultIndex;
                if(midlet.heartCanvas.resultIndex < scores[0] && midlet.heartCanvas.resultIndex < scores[1] && midlet.heartCanvas.resultIndex < scores[2] && midlet.heartCanvas.resultIndex < scores[3] && midlet.heartCanvas.resultIndex < scores[4])
                {
                    ValentinesHeart_N60.screen = 2;
                    midlet.display.setCurrent(midlet.gameCanvas);
                } else
                	midlet.display.setCurrent(midlet.nameForm);
			}
			break;
			
		case -1:
			// On the paged screens the page steps back before the selection code; drawPagedList
			// clamps pageIndex on the next paint.
			if (ValentinesHeart_N60.screen == 25 || ValentinesHeart_N60.screen == 21
			|| ValentinesHeart_N60.screen == 20 || ValentinesHeart_N60.screen == 33)
			pageIndex--;
			// falls through to move the selection up
		
		case KEY_NUM2: 
			if (!inputLocked)
				if (ValentinesHeart_N60.screen == 2) {
					// Wraps from the first item to the last: with seven items, 0 becomes 6.
					menuSelection = menuSelection <= 0 ? menuSelection + (menuItems.length - 1) : menuSelection - 1;
				} else if (ValentinesHeart_N60.screen == 33) {
					// citySelection ranges over 0 to cityCount inclusive, so with cityCount 3 it
					// wraps from 0 to 3, matching the four destinations.
					citySelection = citySelection <= 0 ? citySelection + cityCount : citySelection - 1;
				} else if (ValentinesHeart_N60.screen == 100) {
					subMenuSelection = subMenuSelection <= 0 ? subMenuSelection + (gameMenuItems.length - 1) : subMenuSelection - 1;
				}
			break;
			
		case -2: 
			if (ValentinesHeart_N60.screen == 25 || ValentinesHeart_N60.screen == 21
					|| ValentinesHeart_N60.screen == 20 || ValentinesHeart_N60.screen == 33)
					pageIndex++;
			// falls through to move the selection down

		case KEY_NUM8:
				if (!inputLocked)
					if (ValentinesHeart_N60.screen == 2) {
						// Wraps from the last item back to 0.
						menuSelection = menuSelection >= menuItems.length - 1 ? 0 : menuSelection + 1;
					} else if (ValentinesHeart_N60.screen == 33) {
						citySelection = citySelection >= cityCount ? 0 : citySelection + 1;
					} else if (ValentinesHeart_N60.screen == 100) {
						subMenuSelection = subMenuSelection >= gameMenuItems.length - 1 ? 0 : subMenuSelection + 1;
					}
					break;
		}
	}

	/**
	 * Acts on a confirm for the current screen, then resets tickCount and pageIndex so the next
	 * text screen opens on its first page.
	 */
	private void handleSelect() {
		// Read-only screens return to the main menu.
		if (ValentinesHeart_N60.screen == 1 || ValentinesHeart_N60.screen == 23 || ValentinesHeart_N60.screen == 21 || ValentinesHeart_N60.screen == 25) {
			ValentinesHeart_N60.screen = 2;	
		} else if (ValentinesHeart_N60.screen == 2 && menuSelection == 2) {
			// Item 2 toggles sound. Its label holds the state, and soundOff mirrors it for the
			// main menu's player restart.
			if (menuItems[2].equals("Ovoz bor")) {
				menuItems[2] = "Ovoz yo'q";
				midlet.soundOff = 1;
				try {
					midlet.player.stop();
				} catch (Exception exception) {
				}
			} else if (menuItems[2].equals("Ovoz yo'q")) {
				menuItems[2] = "Ovoz bor";
				midlet.soundOff = 0;
				try {
					midlet.player.start();
				} catch (Exception exception) {
				}
			}
		} else if (ValentinesHeart_N60.screen == 2) {
			// When the first item carries the replay label, choosing it starts a new game through
			// the splash (88888) or straight to screen 20.
			if (menuItems[0].equals("Takror") && menuSelection == 0) {
				replay = false;
				if (midlet.gameData.splashMode == 1) {
					ValentinesHeart_N60.screen = 88888;
				} else {
					ValentinesHeart_N60.screen = 20;
				}
			} else {
				// Other items map by offset: item 1 opens 21, item 3 opens 23, and item 6 opens
				// exit screen 26. Item 0 labelled as a new game goes to 20 with resultIndex
				// cleared.
				ValentinesHeart_N60.screen = menuSelection + 20;
				if (menuItems[0].equals("O'yin") && menuSelection == 0) {
					midlet.heartCanvas.resultIndex = 0;
				}
				// The continue label overrides the offset: images reload and the heart canvas
				// resumes, while screen 999 shows only the wait text.
				if (menuItems[0].equals("Davomidan") && menuSelection == 0) {
					ValentinesHeart_N60.screen = 999;
					midlet.heartCanvas.loadImages();
					phase = 2;
					midlet.display.setCurrent(midlet.heartCanvas);
				}
			}
		} else if (ValentinesHeart_N60.screen == 100) {
			// 0 resumes the heart canvas without reloading images, 1 starts a new game, 2 returns
			// to the main menu, and 3 exits.
			switch (subMenuSelection) {
			default:
				break;

			case 2:
				ValentinesHeart_N60.screen = 2;
				midlet.display.setCurrent(midlet.gameCanvas);
				break;

			case 1:
				replay = false;
				if (midlet.gameData.splashMode == 1) {
					ValentinesHeart_N60.screen = 88888;
				} else {
					ValentinesHeart_N60.screen = 20;
				}
				midlet.display.setCurrent(midlet.gameCanvas);
				break;

			case 0:
				ValentinesHeart_N60.screen = 999;
				phase = 2;
				midlet.display.setCurrent(midlet.heartCanvas);
				break;

			case 3:
				ValentinesHeart_N60.screen = 26;
				break;
			}
		} else if (ValentinesHeart_N60.screen == 20) {
			// Confirm on screen 20 restarts the heart canvas at level 1 with state 3 before it
			// becomes current.
			midlet.heartCanvas.restart();
			midlet.heartCanvas.state = 3;
			midlet.heartCanvas.level = 1;
			phase = 2;
			midlet.display.setCurrent(midlet.heartCanvas);
		} else if (ValentinesHeart_N60.screen == 99 || ValentinesHeart_N60.screen == 91) {
			ValentinesHeart_N60.screen = 13;
			midlet.display.setCurrent(midlet.gameCanvas);
		}
		tickCount = 0;
		pageIndex = 0;
	}

	/**
	 * Draws the wait text on a white strip across the bottom 15 pixels.
	 */
	private void drawLoadingText(Graphics g) {
		g.setColor(255, 255, 255);
		g.fillRect(0, midlet.height - 15, midlet.width, 15);
		g.setColor(0, 0, 0);
		g.drawString("KUTING...", midlet.width / 2, midlet.height - 15, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Draws one page of items below top at 13 pixels per line, using pageIndex as a 1-based page
	 * clamped to 1..pageCount, then arrow glyphs. For example, 7 items at 3 per page give
	 * pageCount 3, and page 3 draws only item 6, at top.
	 */
	public final void drawPagedList(Graphics graphics, String items[], int top, int linesPerPage) {
		// Ceiling division: 39 lines at 13 per page give 3 pages, 40 give 4.
		pageCount = items.length % linesPerPage != 0 ? (items.length / linesPerPage) + 1 : items.length / linesPerPage;
		if(pageIndex < 1)
			pageIndex = 1;
		if(pageIndex > pageCount)
			pageIndex = pageCount;
		for (int k = pageIndex * linesPerPage - linesPerPage; k < pageIndex * linesPerPage; k++) {
			TextDrawer.drawText(graphics, items[k], midlet.width / 2, top + (k - (pageIndex * linesPerPage) + linesPerPage) * 13, Graphics.TOP | Graphics.LEFT);
			if (k == items.length - 1) {
				// Jumping k to 100 ends the loop after the last item, so a short final page does
				// not index past the array.
				k = 100;
			}
		}
		// Forward arrow only on the first page, back arrow only on the last, both in between; a
		// single page draws none.
		if (pageIndex == 1 && pageCount != 1) {
			TextDrawer.drawText(graphics, "}", midlet.width - 18, midlet.height - 20, Graphics.TOP | Graphics.LEFT);
		} else if (pageIndex == pageCount && pageCount != 1) {
			TextDrawer.drawText(graphics, "{", midlet.width - 18, midlet.height - 25, Graphics.TOP | Graphics.LEFT);
		} else if (pageCount > 1) {
			TextDrawer.drawText(graphics, "{", midlet.width - 18, midlet.height - 25, Graphics.TOP | Graphics.LEFT);
			TextDrawer.drawText(graphics, "}", midlet.width - 18, midlet.height - 20, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Draws the text four times, offset by one pixel in the outline colour, then once on top in
	 * the fill colour, giving a one-pixel border.
	 */
	private static void drawOutlinedText(Graphics g, String s, int x, int y,
			int outlineRed, int outlineGreen, int outlineBlue, int red, int green,
			int blue) {
		g.setColor(outlineRed, outlineGreen, outlineBlue);
		g.drawString(s, x - 1, y, Graphics.TOP | Graphics.HCENTER);
		g.drawString(s, x + 1, y, Graphics.TOP | Graphics.HCENTER);
		g.drawString(s, x, y + 1, Graphics.TOP | Graphics.HCENTER);
		g.drawString(s, x, y - 1, Graphics.TOP | Graphics.HCENTER);
		g.setColor(red, green, blue);
		g.drawString(s, x, y, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Expects name0@score0/name1*score1~name2^score2(name3)score3!name4#score4%name5&score5,
	 * optionally followed by $, a token and a final digit. Each field is cut between the first
	 * occurrences of its delimiters; any exception is printed and leaves the remaining slots as
	 * they were.
	 */
	final void parseSaveData(String s) {
		try {
			names[0] = s.substring(0, s.indexOf('@'));
			scores[0] = Integer.parseInt(s.substring(s.indexOf('@') + 1, s
					.indexOf('/')));
			names[1] = s.substring(s.indexOf('/') + 1, s.indexOf('*'));
			scores[1] = Integer.parseInt(s.substring(s.indexOf('*') + 1, s
					.indexOf('~')));
			names[2] = s.substring(s.indexOf('~') + 1, s.indexOf('^'));
			scores[2] = Integer.parseInt(s.substring(s.indexOf('^') + 1, s
					.indexOf('(')));
			names[3] = s.substring(s.indexOf('(') + 1, s.indexOf(')'));
			scores[3] = Integer.parseInt(s.substring(s.indexOf(')') + 1, s
					.indexOf('!')));
			names[4] = s.substring(s.indexOf('!') + 1, s.indexOf('#'));
			scores[4] = Integer.parseInt(s.substring(s.indexOf('#') + 1, s
					.indexOf('%')));
			names[5] = s.substring(s.indexOf('%') + 1, s.indexOf('&'));
			// With $, score5 ends before it, the token runs from after $ to the next-to-last
			// character, and the last character is read as a digit; without $, score5 runs to the
			// end.
			if (s.indexOf("$") != -1) {
				scores[5] = Integer.parseInt(s.substring(s.indexOf('&') + 1, s.indexOf('$')));
				midlet.saveToken = s.substring(s.indexOf('$') + 1, s.length() - 1);
				cityCount = Integer.parseInt(s.substring(s.length() - 1));
			} else {
				scores[5] = Integer.parseInt(s.substring(s.indexOf('&') + 1, s.length()));
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		cityCount = 3;
	}

	/**
	 * Owner giving access to the display, player, other canvases, forms and gameData.
	 */
	ValentinesHeart_N60 midlet;

	public int tickCount;
	public int pageIndex;
	int pageCount;
	/**
	 * Shared counter for the splash and loading screens, stepped by 5 up to 120, which fits in a
	 * byte.
	 */
	byte progress;
	/**
	 * When true, the select, up and down keys are ignored.
	 */
	boolean inputLocked;
	 Image loadingImage;
	 Image introImage;
	 Image buttonImage;
	 Image footerImage;
	 Image menuImage;
	 Image backgroundImage;
	/**
	 * Set by the star key on screens 11 and 13, cleared by the pound key on screen 13.
	 */
	boolean sendOnline;
	/**
	 * True after returning through screen 15; screen 20 then resumes the heart canvas instead of
	 * showing its text.
	 */
	boolean replay;

	/**
	 * Parallel to scores: slots 0 to 4 form the table, and slot 5 is the latest entry.
	 */
	String names[] = { "A", "B", "C", "D", "E", "F" };

	int scores[] = { 0, 0, 0, 0, 0, 0 };

	/**
	 * Labels at index 0 and 2 are rewritten at run time and compared by value to choose actions.
	 */
	String menuItems[] = { "O'yin", "Yordam", "Ovoz bor", "Achkolar",
			"Dunyo achkosi", "O'yin haqida", "Chiqish" };

	String destinations[] = { "Parij", "Switzerland", "Venitsiya", "London" };

	/**
	 * Highest citySelection index; parseSaveData sets it to 3.
	 */
	int cityCount;

	String gameMenuItems[] = { "Davomidan", "Yangi o'yin", "Bosh menyu", "Chiqish"};

// part of text that relate to screen
	String textLines[];

	int menuSelection;
	int subMenuSelection;
	/**
	 * 0 lets the timer tick this canvas; 2 makes it refresh the heart canvas instead.
	 */
	int phase;
	int citySelection;
}
