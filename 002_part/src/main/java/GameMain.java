/*
 * Drives a phone game's screens as a byte-coded state machine. updateGame advances timers and the
 * live game once per frame, and paint draws whatever screen `state` selects. handleKey and
 * forwardKeyReleased turn key codes into state changes, or pass them to the player while in state
 * 13. The constructor builds helper objects that are each handed this instance, so they share its
 * public fields such as state, scrollPos, dialogId and the image arrays. Level loading is spread
 * over frames: state 12 paints a progress picture and calls initStep once per paint until the last
 * step switches to play. Many screens load their pictures on their first call, draw only from the
 * next call, and drop the pictures again on leaving.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * Central game object: one instance owns the screen state and the shared helpers, and its public
 * fields are reachable by every helper object the constructor hands this instance to.
 */
public final class GameMain {
    Font font = Font.getFont(0, 0, 8);


    /**
     * Creates the input handler, resource helper, map, enemy manager, player canvas and loader in
     * that order, each bound to this object. The music player is made through res, so res must
     * exist before that call. The Input, Loader and Random objects are not kept in fields here.
     */
    public GameMain(Host host) {
        this.font.stringWidth("波");
        this.font.getHeight();
        new Input(this);
        this.res = new Utils(this);//游戏工具类
        this.map = new TileMap(this);//地图类
        this.enemies = new EnemyManager(this);//敌人类
        this.canvas = new GameCanvas(this);//主角类
        new Loader(this);
        // The MIDI player is only created here. Elsewhere getState() == 400, which is
        // Player.STARTED, is how the code tells whether it is playing before calling start or
        // stop.
        this.music = this.res.createPlayer("Space Exile.mid");
        new Random();
    }

    // 分步加载关卡资源，每次调用只执行一步
    public final void initStep() {
        // needInit is true on the first call of each load. That call releases the enemy, map and
        // player pictures and requests a collection, so the level's pictures are loaded into freed
        // memory, and it restarts the dot animation. The last step sets needInit back to true for
        // the next load.
        if (this.needInit) {
            this.enemies.releaseImages();
            this.map.releaseImages();
            this.canvas.releaseImages();
            System.gc();
            this.loadAnim = 0;
            this.needInit = false;
        }
        // While loadStep is 0 to 21, each call runs one branch and advances loadStep by one, so a
        // full load takes 22 calls. The guarded image steps only print a failure and still
        // advance, so a picture that fails to load does not stall loading.
        if (this.loadStep == 0) {
            this.map.loadBackground();
            this.loadStep++;
        } else if (this.loadStep == 1) {
            this.map.loadTiles();
            this.loadStep++;
        } else if (this.loadStep == 2) {
            try {
                this.canvas.loadSpeelImages();
            } catch (Exception e) {
                System.out.println("Init_PlayerLoadImage_2()" + e);
            }
            this.loadStep++;
        } else if (this.loadStep == 3) {
            try {
                this.canvas.loadXiadunImages();
            } catch (Exception e2) {
                System.out.println("Init_PlayerLoadImage_3() " + e2);
            }
            this.loadStep++;
        } else if (this.loadStep == 4) {
            try {
                this.canvas.loadHeadImages();
            } catch (Exception e22) {
                System.out.println("Init_PlayerHeadImage() " + e22);
            }
            this.loadStep++;
        } else if (this.loadStep == 5) {
            this.canvas.resetState();
            this.loadStep++;
        } else if (this.loadStep == 6) {
            this.canvas.loadStandImages();
            this.loadStep++;
        } else if (this.loadStep == 7) {
            try {

                this.enemies.loadMainImages();
            } catch (Exception e222) {
                System.out.println("Init_EnemyImage()" + e222);
            }
            this.loadStep++;
        } else if (this.loadStep == 8) {
            try {
                this.enemies.initLevel();
            } catch (Exception e2222) {
                System.out.println("Init_Enemy()" + e2222);
            }
            this.loadStep++;
        } else if (this.loadStep == 9) {
            // Steps 9 to 11 and 14 to 20 load nothing and only advance the counter, yet they still
            // count as divisions of the progress picture drawn by drawLoading.
            this.loadStep++;
        } else if (this.loadStep == 10) {
            this.loadStep++;
        } else if (this.loadStep == 11) {
            this.loadStep++;
        } else if (this.loadStep == 12) {
            try {
                this.canvas.loadAttackImages();
            } catch (Exception e22222) {
                System.out.println("Init_PlayerLoadImage_4() " + e22222);
            }
            this.loadStep++;
        } else if (this.loadStep == 13) {
            this.enemies.loadSubImages();
            this.loadStep++;
        } else if (this.loadStep == 14) {
            this.loadStep++;
        } else if (this.loadStep == 15) {
            this.loadStep++;
        } else if (this.loadStep == 16) {
            this.loadStep++;
        } else if (this.loadStep == 17) {
            this.loadStep++;
        } else if (this.loadStep == 18) {
            this.loadStep++;
        } else if (this.loadStep == 19) {
            this.loadStep++;
        } else if (this.loadStep == 20) {
            this.loadStep++;
        } else if (this.loadStep == 21) {
            // The last step switches to play (13), drops the loading picture so drawLoading loads
            // it again next time, and resets loadStep and the shared scrollPos to 0.
            this.state = (byte) 13;
            if (this.loadImages != null) {
                this.loadImages = null;
            }
            this.needInit = true;
            this.loadStep = (short) 0;
            this.scrollPos = (short) 0;
        }
    }

    /**
     * Draws one frame for the current state after clearing the screen through res.fillScreen with
     * 0. Nothing is drawn when GameCanvas.checkTamper0() returns true. States 15 and 20 and any
     * unlisted value leave only the cleared screen.
     */
    public final void paint(Graphics graphics) {
        Object obj = null;
        if (GameCanvas.checkTamper0()) {
            return;
        }
        this.res.fillScreen(graphics, 0);
        switch (this.state) {
            case (byte) 0:
                drawSplash(graphics);
                return;
            case (byte) 1:
                drawPressKey(graphics);
                return;
            case (byte) 2:
                drawSoundConfirm(graphics);
                return;
            case (byte) 3:
                drawMainMenu(graphics);
                return;
            case (byte) 4:
                drawSoundConfirm(graphics);
                return;
            case (byte) 5:
                drawHelpPage(graphics);
                return;
            case (byte) 6:
                drawAbout(graphics);
                return;
            // Exit is carried out from paint: the first frame that sees state 7 ends the MIDlet
            // through notifyDestroyed.
            case (byte) 7:
                CountryMIDlet.midlet.notifyDestroyed();
                return;
            case (byte) 8:
                drawPause(graphics);
                return;
            case (byte) 9:
                drawPauseMenu(graphics);
                return;
            case (byte) 10:
                drawIntroFade(graphics);
                return;
            case (byte) 11:
                drawEnding(graphics);
                return;
            case (byte) 12:
                drawLoading(graphics);
                return;
            // The play scene is drawn first and a dialog box over it. Narration (showDialog) is
            // chosen over the other dialog (showDialogAlt) when both are set, and dialogId 5 draws
            // no dialog at all.
            case (byte) 13:
                drawGameScene(graphics);
                if (this.dialogId != 5) {
                    if (this.showDialog) {
                        drawStoryDialog(graphics);
                        return;
                    } else if (this.showDialogAlt) {
                        drawHelpDialog(graphics);
                        return;
                    } else {
                        return;
                    }
                }
                return;
            case (byte) 14:
                drawStory(graphics);
                return;
            case (byte) 15:
                return;
            case (byte) 16:
                drawIntroAnimation(graphics);
                return;
            case (byte) 17:
                drawContinuePrompt(graphics);
                return;
            case (byte) 20:
                return;
            case (byte) 21:
                drawTitleText(graphics);
                return;
            default:
                return;
        }
    }

    /**
     * Character choice for state 21. Both names are drawn white (0xFFFFFF), then the entry at
     * menuIndex 0 or 1 is drawn again in yellow (0xFFFF00) on top of it. Anchor 33 is
     * HCENTER|BOTTOM, so y 74 is the text's bottom edge.
     */
    public final void drawTitleText(Graphics graphics) {
        graphics.setColor(16777215);
        graphics.drawString("天傲", 24, 74, 33);
        graphics.drawString("天啸", 104, 74, 33);
        graphics.setColor(16776960);
        if (this.menuIndex == 0) {
            graphics.drawString("天傲", 24, 74, 33);
        } else {
            graphics.drawString("天啸", 104, 74, 33);
        }
    }

    /**
     * Fills a rounded rectangle in color, then outlines the same shape in color2, so the outline
     * lies over the fill.
     */
    public final void drawRoundBox(Graphics graphics, int x, int y, int w, int h, int arc_w, int arc_h, int color, int color2) {
        graphics.setColor(color);
        graphics.fillRoundRect(x, y, w, h, arc_w, arc_h);
        graphics.setColor(color2);
        graphics.drawRoundRect(x, y, w, h, arc_w, arc_h);
    }

    /**
     * Paints the intro (state 16) frame for the current stage inside a black band 68 px tall, from
     * y 46 to 113. It only reads the counters that updateGame advances; apart from loading its
     * pictures on first use, it changes no state.
     */
    public final void drawIntroAnimation(Graphics graphics) {
        int i = 0;
        int i2 = 0;
        // The first call loads /m/m1.png to /m/m24.png into slots 0 to 23 and returns without
        // drawing, so the intro appears from the next frame. A picture that fails to load leaves
        // its slot null and the failure is only printed.
        if (this.hudImages == null) {
            this.hudImages = new Image[24];
            int i3 = 0;
            while (i3 < 24) {
                try {
                    this.hudImages[i3] = Image.createImage(new StringBuffer().append("/m/m").append(i3 + 1).append(".png").toString());
                } catch (Exception e) {
                    System.out.println(new StringBuffer().append("加载图片数组错误！！").append(e).toString());
                }
                i3++;
            }
            return;
        }
        graphics.setColor(0);
        graphics.fillRect(0, 46, 128, 68);
        int i4;
        switch (this.stage) {
            case 0:
                // Stage 0 draws only for introStep 2 to 49. Image 0 is laid over the band's
                // top-left corner for steps 2 to 9 and 42 to 49.
                if (this.introStep <= 1 || this.introStep >= 50) {
                    return;
                }
                graphics.setClip(0, 46, 128, 68);
                // Image 1 is centred (anchor 3) at half its width plus 4 px. It rises one pixel
                // each time bgOffset grows, which is every third tick. The image in slot 2, 3 or 4
                // is chosen by (bgOffset/5)%3: for example, bgOffset 12 gives 2%3 = 2, so slot 4
                // is drawn, and the choice changes every five pixels of bgOffset.
                graphics.drawImage(this.hudImages[1], (this.hudImages[1].getWidth() / 2) + 4, (46 + (this.hudImages[1].getHeight() / 2)) - this.bgOffset, 3);
                i4 = this.bgOffset / 5;
                graphics.drawImage(this.hudImages[(i4 % 3) + 2], 64, 46 - this.bgOffset, 17);
                if (this.introStep < 1 || this.introStep >= 10) {
                    if (this.introStep < 42 || this.introStep >= 50) {
                        return;
                    }
                }
                graphics.drawImage(this.hudImages[0], 0, 46, 20);
                return;
            case 1:
                // Stage 1 flashes the band white on textStep 10 to 14, 20 and 21, 24 and 25, and
                // 30 to 33. Steps 34 to 40 fill it white and add image 0 centred on the band's
                // bottom. Image 5 is drawn centred on the band's bottom (anchor 33) on every step
                // from 0 to 49.
                if (this.textStep < 0 || this.textStep >= 50) {
                    return;
                }
                if (this.textStep == 10 || this.textStep == 11 || this.textStep == 12 || this.textStep == 13 || this.textStep == 14 || this.textStep == 20 || this.textStep == 21 || this.textStep == 24 || this.textStep == 25 || this.textStep == 30 || this.textStep == 31 || this.textStep == 32 || this.textStep == 33) {
                    graphics.setColor(16777215);
                    graphics.fillRect(0, 46, 128, 68);
                } else if (this.textStep == 34 || this.textStep == 35 || this.textStep == 36 || this.textStep == 37 || this.textStep == 38 || this.textStep == 39 || this.textStep == 40) {
                    graphics.setColor(16777215);
                    graphics.fillRect(0, 46, 128, 68);
                    graphics.drawImage(this.hudImages[0], 64, 114, 33);
                }
                graphics.drawImage(this.hudImages[5], 64, 114, 33);
                return;
            case 2:
                // Stages 2, 4 and 6 repeat stage 0's scrolling scene, but pick the frame from
                // animTimer/5 instead of bgOffset/5, and they draw from step 0 instead of step 2.
                if (this.step2 < 0 || this.step2 >= 50) {
                    return;
                }
                graphics.setClip(0, 46, 128, 68);
                graphics.drawImage(this.hudImages[1], (this.hudImages[1].getWidth() / 2) + 4, (46 + (this.hudImages[1].getHeight() / 2)) - this.bgOffset, 3);
                i4 = this.animTimer / 5;
                graphics.drawImage(this.hudImages[(i4 % 3) + 2], 64, 46 - this.bgOffset, 17);
                if (this.step2 < 0 || this.step2 >= 10) {
                    if (this.step2 < 42 || this.step2 >= 50) {
                        return;
                    }
                }
                graphics.drawImage(this.hudImages[0], 0, 46, 20);
                return;
            case 3:
                // Stage 3 runs on a white band with two sliding strips: image 6 shifted left by
                // stripeX and image 7 by stripeX2. Each strip is drawn twice, one image-7 width
                // apart, so no gap opens while it slides.
                if (this.step3 < 0 || this.introStep >= 50) {
                    return;
                }
                graphics.setColor(16777215);
                graphics.fillRect(0, 46, 128, 68);
                for (i4 = 0; i4 < 2; i4++) {
                    graphics.drawImage(this.hudImages[7], (hudImages[7].getWidth() * i4) + 64 - this.stripeX2, 114, 33);
                    graphics.drawImage(this.hudImages[6], (hudImages[7].getWidth() * i4) + 64 - this.stripeX, 114, 33);
                }
                // Step3 5 to 6 shows image 8 at the left. The pairs 8–9, 10–11, 12–13, 14–15 and
                // 16–17 show images 9 to 13 at x 20, 67, 120, 157 and 191, left-aligned and
                // vertically centred on y 80 (anchor 6 is VCENTER|LEFT).
                if (this.step3 < 5 || this.step3 >= 7) {
                    if (this.step3 == 8 || this.step3 == 9) {
                        graphics.drawImage(this.hudImages[9], 20, 80, 6);
                        return;
                    } else if (this.step3 == 10 || this.step3 == 11) {
                        graphics.drawImage(this.hudImages[10], 67, 80, 6);
                        return;
                    } else if (this.step3 == 12 || this.step3 == 13) {
                        graphics.drawImage(this.hudImages[11], 120, 80, 6);
                        return;
                    } else if (this.step3 == 14 || this.step3 == 15) {
                        graphics.drawImage(this.hudImages[12], 157, 80, 6);
                        return;
                    } else if (this.step3 != 16 && this.step3 != 17) {
                        return;
                    } else {
                        graphics.drawImage(this.hudImages[13], 191, 80, 6);
                        return;
                    }
                }
                graphics.drawImage(this.hudImages[8], 0, 80, 6);
                return;
            case 4:
                if (this.step4 < 0 || this.step4 >= 50) {
                    return;
                }
                graphics.setClip(0, 46, 128, 68);
                graphics.drawImage(this.hudImages[1], (this.hudImages[1].getWidth() / 2) + 4, (46 + (this.hudImages[1].getHeight() / 2)) - this.bgOffset, 3);
                i4 = this.animTimer / 5;
                graphics.drawImage(this.hudImages[(i4 % 3) + 2], 64, 46 - this.bgOffset, 17);
                if (this.step4 < 0 || this.step4 >= 10) {
                    if (this.step4 < 42 || this.step4 >= 50) {
                        return;
                    }
                }
                graphics.drawImage(this.hudImages[0], 0, 46, 20);
                return;
            case 5:
                // Stage 5 fills the band red (0xFF0000) and draws image 14 with its bottom edge at
                // 46 + scrollY. updateGame adds 20 per tick, so after three ticks scrollY is 60,
                // the bottom edge is at 106, and the picture drops into view.
                if (this.step5 < 0 || this.step5 >= 20) {
                    return;
                }
                graphics.setColor(16711680);
                graphics.fillRect(0, 46, 128, 68);
                graphics.drawImage(this.hudImages[14], 64, 46 + this.scrollY, 33);
                return;
            case 6:
                if (this.step6 < 0 || this.step6 >= 50) {
                    return;
                }
                graphics.setClip(0, 46, 128, 68);
                graphics.drawImage(this.hudImages[1], (this.hudImages[1].getWidth() / 2) + 4, (46 + (this.hudImages[1].getHeight() / 2)) - this.bgOffset, 3);
                i4 = this.animTimer / 5;
                graphics.drawImage(this.hudImages[(i4 % 3) + 2], 64, 46 - this.bgOffset, 17);
                if (this.step6 < 0 || this.step6 >= 10) {
                    if (this.step6 < 42 || this.step6 >= 50) {
                        return;
                    }
                }
                graphics.drawImage(this.hudImages[0], 0, 46, 20);
                return;
            case 7:
                // Stage 7 splits its 80 ticks into 10-tick phases. Ticks 0–9: red only. Ticks
                // 10–19 and 30–39: just the black band. Ticks 20–29, 40–49 and 60–69: red with
                // image 15. Ticks 50–59: red with image 16. Ticks 70–79: red with images 0 and 15.
                // Images 15 and 16 sit at the band's bottom-left (anchor 36).
                if (this.step7 < 0 || this.step7 >= 80) {
                    return;
                }
                if (this.step7 < 0 || this.step7 >= 10) {
                    if ((this.step7 < 20 || this.step7 >= 30) && ((this.step7 < 40 || this.step7 >= 50) && (this.step7 < 60 || this.step7 >= 70))) {
                        if (this.step7 >= 50 && this.step7 < 60) {
                            graphics.setColor(16711680);
                            graphics.fillRect(0, 46, 128, 68);
                            graphics.drawImage(this.hudImages[16], 0, 114, 36);
                            return;
                        } else if (this.step7 < 70 || this.step7 >= 80) {
                            return;
                        } else {
                            if (this.step7 >= 70 && this.step7 < 80) {
                                graphics.setColor(16711680);
                                graphics.fillRect(0, 46, 128, 68);
                                graphics.drawImage(this.hudImages[0], 0, 46, 20);
                                graphics.drawImage(this.hudImages[15], 0, 114, 36);
                                return;
                            }
                            return;
                        }
                    }
                    graphics.setColor(16711680);
                    graphics.fillRect(0, 46, 128, 68);
                    graphics.drawImage(this.hudImages[15], 0, 114, 36);
                    return;
                }
                graphics.setColor(16711680);
                graphics.fillRect(0, 46, 128, 68);
                return;
            case 8:
                // Stage 8 also uses 10-tick phases over 90 ticks. The first three phases show
                // images 21, 22 and 23. Then come red; red with image 0; red with images 18 and 0;
                // images 0 and 18 on black; and finally image 19 and image 20. Images 18 to 20 are
                // drawn at x 54 with their bottom edge lifted above y 114 by half their own
                // height.
                if (this.step8 < 0 || this.step8 >= 90) {
                    return;
                }
                if (this.step8 < 0 || this.step8 >= 10) {
                    if (this.step8 < 10 || this.step8 >= 20) {
                        if (this.step8 < 20 || this.step8 >= 30) {
                            if (this.step8 < 30 || this.step8 >= 40) {
                                if (this.step8 < 40 || this.step8 >= 50) {
                                    if (this.step8 < 50 || this.step8 >= 60) {
                                        if (this.step8 < 60 || this.step8 >= 70) {
                                            if (this.step8 < 70 || this.step8 >= 80) {
                                                if (this.step8 >= 80 && this.step8 < 90) {
                                                    graphics.drawImage(this.hudImages[20], 54, 114 - (this.hudImages[20].getHeight() / 2), 33);
                                                    return;
                                                }
                                                return;
                                            }
                                            graphics.drawImage(this.hudImages[19], 54, 114 - (this.hudImages[19].getHeight() / 2), 33);
                                            return;
                                        }
                                        graphics.drawImage(this.hudImages[0], 0, 46, 20);
                                        graphics.drawImage(this.hudImages[18], 54, 114 - (this.hudImages[18].getHeight() / 2), 33);
                                        return;
                                    }
                                    graphics.setColor(16711680);
                                    graphics.fillRect(0, 46, 128, 68);
                                    graphics.drawImage(this.hudImages[18], 54, 114 - (this.hudImages[18].getHeight() / 2), 33);
                                    graphics.drawImage(this.hudImages[0], 0, 46, 20);
                                    return;
                                }
                                graphics.setColor(16711680);
                                graphics.fillRect(0, 46, 128, 68);
                                graphics.drawImage(this.hudImages[0], 0, 46, 20);
                                return;
                            }
                            graphics.setColor(16711680);
                            graphics.fillRect(0, 46, 128, 68);
                            return;
                        }
                        graphics.drawImage(this.hudImages[23], 64, 114, 33);
                        return;
                    }
                    graphics.drawImage(this.hudImages[22], 64, 114, 33);
                    return;
                }
                graphics.drawImage(this.hudImages[21], 64, 114, 33);
                return;
            case 9:
                // Stage 9 keeps image 20 and reveals image 17 at the right edge through a 28-by-38
                // clip whose top is at 31 + shakeY. Image 17's top is fixed at y 51. With shakeY
                // 0, rows 0 to 17 of it show; with shakeY 20 (after ten ticks of +2), rows 0 to 37
                // show.
                if (this.step9 < 0 || this.step9 >= 50) {
                    return;
                }
                graphics.drawImage(this.hudImages[20], 54, 114 - (this.hudImages[20].getHeight() / 2), 33);
                graphics.setClip((128 - this.hudImages[17].getWidth()) - 2, (46 + this.shakeY) - 15, 28, 38);
                graphics.setColor(16711680);
                graphics.drawLine(220, 46, 220, 100);
                graphics.drawImage(this.hudImages[17], (128 - this.hudImages[17].getWidth()) - 2, 51, 20);
                return;
            default:
                return;
        }
    }

    /**
     * State 17 asks whether to continue, with yes at the bottom-left (anchor 36) and no at the
     * bottom-right (anchor 40). handleKey maps -21 to loading again and -22 to the main menu.
     */
    public final void drawContinuePrompt(Graphics graphics) {
        graphics.setClip(0, 0, 128, 149);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 128, 149);
        graphics.setColor(16777215);
        graphics.drawString("是否继续游戏", 64, 74, 33);
        graphics.drawString("是", 0, 144, 36);
        graphics.drawString("否", 128, 144, 40);
    }

    /**
     * Draws a white background with the current logo centred (anchor 3, HCENTER|VCENTER) at 64,74.
     * updateSplash decides which logo that is.
     */
    public final void drawSplash(Graphics graphics) {
        this.res.fillScreen(graphics, 16777215);
        graphics.drawImage(this.logo, 64, 74, 3);
    }

    /**
     * Runs once per frame in state 0, before updateGame increments stateTimer. Tick 0 loads
     * /logo.png, tick 20 swaps to /logo1.png, and at tick 40 the screen moves to state 2, the
     * music question, resetting stateTimer and dropping the logo. Each picture therefore shows for
     * 20 frames.
     */
    public final void updateSplash() {
        if (this.stateTimer < 20) {
            if (this.stateTimer == 0) {
                if (this.logo != null) {
                    this.logo = null;
                }
                if (this.logo == null) {
                    this.logo = this.res.loadImage("/logo.png");
                }
            }
        } else if (this.stateTimer < 40) {
            if (this.stateTimer == 20) {
                if (this.logo != null) {
                    this.logo = null;
                }
                if (this.logo == null) {
                    this.logo = this.res.loadImage("/logo1.png");
                }
            }
        } else {
            this.state = (byte) 2;
            this.stateTimer = 0;
            this.logo = null;
            this.res.releaseBuffers();
        }
    }

    /**
     * Shared by states 2 and 4. The question sits top-centred (anchor 17) at y 74, yes at the
     * bottom-left and no at the bottom-right. This matches handleKey, where -21 turns music on and
     * -22 turns it off.
     */
    public final void drawSoundConfirm(Graphics graphics) {
        this.res.drawText(graphics, "是否开启音乐", 15786152, 16, 64, 74, 17);
        this.res.drawText(graphics, "是", 15786152, 16, 0, 149, 36);
        this.res.drawText(graphics, "否", 15786152, 16, 128, 149, 40);
    }

    /**
     * Shows one line of stage narration per frame, chosen by dialogIndex, which handleKey advances
     * on -20. The texts for dialogIds 1 to 4 are only built while dialogLines is null. Whichever
     * dialog filled the array keeps it until handleKey clears it at the end of a dialog or when a
     * new game starts.
     */
    public final void drawStoryDialog(Graphics graphics) {
        switch (this.dialogId) {
            case (byte) 1:
                if (this.dialogLines == null) {
                    this.dialogLines = new String[]{"好大的一片竹林", "看样子暗藏杀机", "天尊的势力都到", "达这里了么？", "看来要小心通过", "了。"};
                    break;
                }
                break;
            case (byte) 2:
                if (this.dialogLines == null) {
                    this.dialogLines = new String[]{"天啸凭借出色的", "身手，突破重重", "杀机。时值寒冬", "这一天天啸追查", "至被天尊上主占", "领的村落，冰天", "雪地、白雪皑皑", "这里又是一个无", "声的杀场。"};
                    break;
                }
                break;
            case (byte) 3:
                if (this.dialogLines == null) {
                    this.dialogLines = new String[]{"幽冥村，天尊的", "老巢。看来又免", "不了一场恶战。"};
                    break;
                }
                break;
            case (byte) 4:
                if (this.dialogLines == null) {
                    this.dialogLines = new String[]{"已经到达老贼的", "地下室中了，势", "要诛杀老贼。"};
                    break;
                }
                break;
        }
        // A dialogIndex below 0 or past the last line draws nothing.
        if (this.dialogIndex < (byte) 0 || this.dialogIndex > this.dialogLines.length - 1 || this.dialogLines == null) {
            return;
        }
        int i = 0;
        int i2 = 0;
        // i moves the box for dialogId 1 down 40 px, giving a box bottom at 114 and text bottom at
        // 94. Ids 3 and 4 use 74 and 54.
        switch (this.dialogId) {
            case 1:
                i = 40;
                break;
            case 3:
                i = 0;
                break;
            case 4:
                i = 0;
                break;
        }
        // dialogId 2 uses a box along the screen bottom, with its bottom edge at 149 and top at
        // 89, text bottom at 129, and no marker image.
        if (this.dialogId == 2) {
            drawTextBox(graphics, 0, 149, 128, 60);
            graphics.setColor(16777215);
            graphics.setClip(0, 0, 128, 149);
            graphics.drawString(this.dialogLines[this.dialogIndex], 64, 129, 33);
            return;
        }
        drawTextBox(graphics, 0, i + 74, 128, 60);
        // A 10-by-10 clip at x 50, placed 5 px above the box's bottom edge, shows only the
        // top-left 10-by-10 corner of dialogImages[1].
        graphics.setClip(50, (i + 74) - 5, 10, 10);
        graphics.drawImage(this.dialogImages[1], 50, (i + 74) - 5, 20);
        graphics.setColor(16777215);
        graphics.setClip(0, 0, 128, 149);
        graphics.drawString(this.dialogLines[this.dialogIndex], 64, i + 54, 33);
    }

    /**
     * Draws the other dialog (showDialogAlt) for dialogIds 2 and 4, using the same lazy line list
     * and index rule as drawStoryDialog. Its box always has its bottom edge at 74 and its text
     * bottom at 54.
     */
    public final void drawHelpDialog(Graphics graphics) {
        switch (this.dialogId) {
            case (byte) 2:
                if (this.dialogLines == null) {
                    this.dialogLines = new String[]{"已经打探到天尊", "老贼的消息了。", "他目前正躲在幽", "冥村，我要立刻", "动身前往。"};
                    break;
                }
                break;
            case (byte) 4:
                if (this.dialogLines == null) {
                    this.dialogLines = new String[]{"天尊老贼。总算", "让我找到你了。", "你这逆子，亏。", "养育你20余载，", "传授上等暗杀术", "给你。", "我呸。我的亲生", "父母就是被你所", "杀。今日我要为", "父母报仇。不杀", "了你我势不为人", "哈哈哈哈哈。", "口气挺大，想要", "我的命你就来拿", "吧！只怕你没这", "个能耐。", "老贼，找死！"};
                    break;
                }
                break;
        }
        if (this.dialogIndex < (byte) 0 || this.dialogIndex > this.dialogLines.length - 1 || this.dialogLines == null) {
            return;
        }
        int i = 0;
        int i2 = 0;
        if (this.dialogId == 2) {
            drawTextBox(graphics, 0, 74, 128, 60);
            graphics.setColor(16777215);
            graphics.setClip(0, 0, 128, 149);
            graphics.drawString(this.dialogLines[this.dialogIndex], 64, 54, 33);
        } else if (this.dialogId == 4) {
            switch (this.dialogIndex) {
                case 0:
                case 1:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 16:
                    drawTextBox(graphics, 0, 74, 128, 60);
                    graphics.setColor(16777215);
                    graphics.setClip(0, 0, 128, 149);
                    graphics.drawString(this.dialogLines[this.dialogIndex], 54, 54, 33);
                    graphics.setClip(50, 69, 10, 10);
                    graphics.drawImage(this.dialogImages[1], 50, 69, 20);
                    return;
                case 2:
                case 3:
                case 4:
                case 5:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                    drawTextBox(graphics, 0, 74, 128, 60);
                    graphics.setColor(16777215);
                    graphics.setClip(0, 0, 128, 149);
                    graphics.drawString(this.dialogLines[this.dialogIndex], 64, 54, 33);
                    graphics.setClip(80, 69, 10, 10);
                    graphics.drawImage(this.dialogImages[1], 70, 69, 20);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Draws a rounded box whose bottom edge is y and whose height is h. The first call only
     * loads /ShowText0.png and /ShowText1.png and draws nothing, so a box appears from the second
     * frame on.
     */
    public final void drawTextBox(Graphics graphics, int x, int y, int w, int h) {
        if (this.dialogImages == null) {
            Image[] imageArr = new Image[2];
            for (int i5 = 0; i5 < imageArr.length; i5++) {
                imageArr[i5] = this.res.loadImage(new StringBuffer().append("/ShowText").append(i5).append(".png").toString());
            }
            this.dialogImages = imageArr;
        } else {
            graphics.setColor(16777215);
            // The box is inset 3 px on every side, and both filled and outlined in black (0) with
            // 20-px arcs.
            drawRoundBox(graphics, x + 3, (y - h) + 3, w - 6, h - 6, 20, 20, 0, 0);
            // Two grey (0xCCCCCC) lines run along each edge, one on each side of the inset border.
            // They stop 12 px short of the right and bottom ends, where the corner pieces go.
            graphics.setColor(13421772);
            graphics.drawLine(x + 6, (y - h) + 2, (x + w) - 12, (y - h) + 2);
            graphics.drawLine(x + 6, (y - h) + 4, (x + w) - 12, (y - h) + 4);
            graphics.drawLine(x + 6, y - 3, (x + w) - 12, y - 3);
            graphics.drawLine(x + 6, y - 5, (x + w) - 12, y - 5);
            graphics.drawLine(x + 2, (y - h) + 6, x + 2, y - 12);
            graphics.drawLine(x + 4, (y - h) + 6, x + 4, y - 12);
            graphics.drawLine((x + w) - 3, (y - h) + 6, (x + w) - 3, y - 12);
            graphics.drawLine((x + w) - 5, (y - h) + 6, (x + w) - 5, y - 12);
            // Each corner uses a 20-by-20 clip and shifts dialogImages[0] so that a different cell
            // of it shows. The top-left corner shows the image's top-left cell, the bottom-left
            // its rows 40 to 59, the top-right its columns 40 to 59, and the bottom-right both.
            graphics.setClip(x, y - h, 20, 20);
            graphics.drawImage(this.dialogImages[0], x, y - h, 20);
            graphics.setClip(x, y - 20, 20, 20);
            graphics.drawImage(this.dialogImages[0], x, y - 60, 20);
            graphics.setClip((x + w) - 20, y - h, 20, 20);
            graphics.drawImage(this.dialogImages[0], (x + w) - 60, y - h, 20);
            graphics.setClip((x + w) - 20, y - 20, 20, 20);
            graphics.drawImage(this.dialogImages[0], (x + w) - 60, y - 60, 20);
        }
        // The clip is reset to 128 by 128 on both paths, so callers that draw below y 128 set
        // their own clip afterwards, as the dialog methods do.
        graphics.setClip(0, 0, 128, 128);
    }

    /**
     * Draws only once a picture is loaded. updateGame loads /GameMenu.png when stateTimer is 1 in
     * state 1, so a frame before that stays blank.
     */
    public final void drawPressKey(Graphics graphics) {
        if (this.logo != null) {
            graphics.drawImage(this.logo, 64, 74, 3);
            this.res.drawText(graphics, "按任意键进入", 15786152, 16, 64, 139, 33);
        }
    }

    /**
     * Five entries 20 px apart, with bottom edges at y 44 to 124. The yellow frame's top is
     * menuIndex*20 + 26 and it is 20 px tall: index 2, for example, spans 66 to 86, around the
     * entry whose bottom is 84. The entry order matches the menuIndex cases in handleKey for state
     * 3.
     */
    public final void drawMainMenu(Graphics graphics) {
        graphics.setColor(0, 255, 255);
        graphics.drawString("饮血剑  II", 64, 3, 17);
        graphics.drawString("开始游戏", 64, 44, 33);
        graphics.drawString("游戏帮助", 64, 64, 33);
        graphics.drawString("游戏设置", 64, 84, 33);
        graphics.drawString("游戏关于", 64, 104, 33);
        graphics.drawString("退出游戏", 64, 124, 33);
        graphics.setColor(255, 255, 0);
        graphics.drawRect(14, (this.menuIndex * 20) + (74 - 53) + 5, 100, 20);
    }

    public final void drawHelpPage(Graphics graphics) {
        String[] strArr = new String[]{"", " 故 事 背 景 ", "天傲、天啸两兄", "弟是天尊上主收", "养的两个孤儿，", "天尊上主传授两", "人独门暗杀绝学", "，两人长大后便", "帮助天尊铲除异", "己，欲夺武林盟", "主之位。后得高", "僧指点，两人才", "知道自己的双亲", "正是被天尊所杀", "。因此两人潜入", "天尊密室，将其", "刺杀。当两人皆", "认为已成功击杀", "天尊之时。却突", "然传来天尊上主", "已登上武林盟主", "之位。并且纠集", "了大批恶人欲要", "铲除天傲、天啸", "两兄弟。而天尊", "自己也为了修炼", "最上级的天尊神", "功，暂时在幽冥", "村地下密室中闭", "关修炼。 ", "天傲、天啸两兄", "弟为了能真正除", "掉天尊这个大魔", "头，决定凭借一", "身本领硬闯幽冥", "村。但是天尊上", "主身边高手众多", "，要想杀掉他谈", "何容易……", "天啸提议让天傲", "去各大名门请援", "手，天傲作为兄", "长便义不容辞的", "上路了。天啸此", "举只是为了找借", "口让天傲离开，", "而自己去独闯幽", "冥村。", "游戏规则", "走到屏幕的最右", "端过关", "方向键及对应的", "数字键控制人物", "移动，快速双击", "左右方向键及对", "应的数字键可以", "跑，在敌人面前", "按中键或5 键只", "能用普通攻击，", "在靠近敌人后方", "的范围内按中键", "或5 键能发动暗", "杀, ", "龙嘴的球变黄时", "进入了敌人的巡", "逻范围, "};
        graphics.setColor(15786152);
        this.helpPageCount = ((strArr.length - 1) / 5) + 1;
        // An out-of-range page number wraps around: -1 becomes (-1+14)%14 = 13. handleKey itself
        // stops at the first and last page.
        if (this.scrollPos >= this.helpPageCount || this.scrollPos < (short) 0) {
            this.scrollPos = (short) ((byte) ((this.scrollPos + this.helpPageCount) % this.helpPageCount));
        }
        int i = this.scrollPos * 5;
        graphics.drawString("游戏帮助", 64, 2, 17);
        graphics.setFont(Font.getFont(0, 0, 8));
        for (int i2 = 0; i2 < 5 && i + i2 < strArr.length; i2++) {
            graphics.drawString(strArr[i + i2], 64, 17 + (i2 * 17), 17);
        }
        graphics.setColor(15786152);
        // "<<" shows on every page but the first and ">>" on every page but the last. In
        // handleKey, -2/52 and -5/54 move between pages and -22 leaves.
        if (this.scrollPos != (short) 0) {
            graphics.drawString("<<", 49, 149, 36);
        }
        if (this.scrollPos != this.helpPageCount - 1) {
            graphics.drawString(">>", 64, 149, 36);
        }
        graphics.setFont(Font.getFont(0, 0, 8));
        graphics.drawString("返回", 128, 149, 40);
    }

    /**
     * Builds its lines once and keeps them. Lines are 17 px apart from y 17 under the title, with
     * the back label at the bottom-right, which -22 in handleKey acts on.
     */
    public final void drawAbout(Graphics graphics) {
        if (this.aboutLines == null) {
            this.aboutLines = new String[]{"", "示例软件工作室", "游戏开发组", "客服电话及邮箱：", "000-00000000", "support@game", ".example", ""};
        }
        graphics.setColor(15786152);
        graphics.drawString("关    于", 64, 2, 17);
        graphics.setFont(Font.getFont(0, 0, 8));
        for (int i = 0; i < this.aboutLines.length; i++) {
            graphics.drawString(this.aboutLines[i], 64, 17 + (i * 17), 17);
        }
        graphics.setFont(Font.getFont(0, 0, 8));
        graphics.drawString("返回", 128, 149, 40);
    }

    /**
     * Shows only the pause word in cyan (0x00FFFF). Resuming is handled by -22 in handleKey, which
     * returns to prevState.
     */
    public final void drawPause(Graphics graphics) {
        this.res.drawText(graphics, "暂停", 65535, 16, 64, 74, 17);
    }

    /**
     * Uses the main menu's layout moved 20 px up: entries with bottom edges at 24 to 104 and the
     * frame's top at menuIndex*20 + 6. The order matches handleKey's state 9 cases: resume, main
     * menu, settings, help, exit.
     */
    public final void drawPauseMenu(Graphics graphics) {
        graphics.setColor(0, 255, 255);
        graphics.drawString("继续游戏", 64, 24, 33);
        graphics.drawString("回主菜单", 64, 44, 33);
        graphics.drawString("游戏设置", 64, 64, 33);
        graphics.drawString("游戏帮助", 64, 84, 33);
        graphics.drawString("退出游戏", 64, 104, 33);
        graphics.setColor(255, 255, 0);
        graphics.drawRect(14, (this.menuIndex * 20) + (74 - 73) + 5, 100, 20);
    }

    /**
     * Entry wipe into play. It draws the level background, then four filled sectors of a 400-px
     * circle centred at (120,150). The sectors start at 360, 270, 180 and 90 degrees and each
     * sweeps scrollPos*4 degrees clockwise, in whatever colour the Graphics already holds.
     */
    public final void drawIntroFade(Graphics graphics) {
        graphics.setClip(0, 0, 128, 149);
        try {
            this.map.drawBackground(graphics);
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("3213213123213212= ").append(e).toString());
        }
        if (this.scrollPos < 22) {
            for (int i = 0; i < 4; i++) {
                graphics.fillArc(-80, -50, 400, 400, 360 - (i * 90), 0 - (this.scrollPos * 4));
            }
        }
        // scrollPos grows by 2 per frame. Starting from 0, the sweeps reach 80 degrees at 20,
        // nothing is drawn at 22, and at 24 the state becomes 13 with scrollPos reset: twelve
        // frames in all.
        this.scrollPos += 2;
        if (this.scrollPos == 24) {
            this.state = (byte) 13;
            this.scrollPos = (short) 0;
        }
    }

    /**
     * Ending scroll (state 11). Line i is drawn with its top at 129 - scrollPos + i*20. scrollPos
     * rises 2 per frame, or 10 when fastScroll is set. With these 12 lines the text is drawn while
     * 369 - scrollPos > 0. At 2 per frame the lines, scrollPos and state are reset once scrollPos
     * reaches 370, after 185 frames, and the screen returns to the main menu.
     */
    public final void drawEnding(Graphics graphics) {
        Object obj = null;
        if (GameCanvas.checkTamper0()) {
            return;
        }
        try {
            graphics.setColor(2945724);
            graphics.setFont(Font.getFont(0, 0, 8));
            if (this.endingLines == null) {
                this.endingLines = new String[]{"     结束语     ", "                ", "经过一番剧烈战", "斗，天啸终于将", "老贼诛杀。正在", "欢笑之时突然传", "来消息。武林盟", "主已经人选落定", "。居然是失踪多", "年的天傲、天啸", "两兄弟的亲生父", "亲。"};
            }
            if ((129 - this.scrollPos) + (this.endingLines.length * 20) > 0) {
                for (int i = 0; i < this.endingLines.length; i++) {
                    graphics.setColor(2945724);
                    graphics.drawString(this.endingLines[i], 64, (129 - this.scrollPos) + (i * 20), 17);
                }
                if (this.fastScroll) {
                    this.scrollPos += 10;
                } else {
                    this.scrollPos += 2;
                }
            } else {
                this.endingLines = null;
                this.scrollPos = 0;
                this.state = (byte) 3;
            }
            // A black strip over the top 30 px hides lines as they scroll off the top.
            graphics.setColor(0);
            graphics.fillRect(0, 0, 128, 30);
        } catch (Exception e) {
            System.out.println("ffffffffffffffffffffffff");
        }
    }

    /**
     * The first call only loads /load.png. Later calls draw it top-centred, then black out
     * everything from y loadStep*149/21 downward, so the picture is revealed from the top as
     * loading advances. loadStep 7, for example, gives 1043/21 = 49, and step 21 reveals all 149
     * px.
     */
    public final void drawLoading(Graphics graphics) {
        if (this.loadImages == null) {
            Image[] imageArr = new Image[1];
            imageArr[0] = this.res.loadImage("/load.png");
            this.loadImages = imageArr;
        } else {
            graphics.drawImage(this.loadImages[0], 64, 0, 17);
            graphics.setColor(0);
            graphics.fillRect(64 - (this.loadImages[0].getWidth() / 2), (this.loadStep * 149) / 21, this.loadImages[0].getWidth(), 149 - ((this.loadStep * 149) / 21));
            // loadAnim is post-incremented and reset when its old value is above 8, so it cycles 1
            // to 9 then 0. Values 1 and 2 show one dot, 3 to 5 and 9 show two, 6 to 8 show three,
            // and 0 shows none.
            int i = this.loadAnim;
            this.loadAnim = i + 1;
            if (i > 8) {
                this.loadAnim = 0;
            }
            graphics.setColor(16776960);
            switch (this.loadAnim) {
                case 0:
                    graphics.drawString("加载中", 10, 139, 36);
                    break;
                case 1:
                case 2:
                    graphics.drawString("加载中  .", 10, 139, 36);
                    break;
                case 3:
                case 4:
                case 5:
                case 9:
                case 10:
                case 11:
                    graphics.drawString("加载中  .  .", 10, 139, 36);
                    break;
                case 6:
                case 7:
                case 8:
                    graphics.drawString("加载中  .  .  .", 10, 139, 36);
                    break;
            }
            // One loading step runs per frame, after the picture has been drawn with the old
            // loadStep. On step 21 this call switches the state to 13, so the next frame draws the
            // game.
            initStep();
        }
        graphics.setClip(0, 0, 128, 149);
    }

    /**
     * Scrolls the background story over /imghelp0.png using the same timing as drawEnding. It
     * reloads the picture on every call and returns to the main menu when the text has passed;
     * handleKey resets scrollPos for this state.
     */
    private void drawStory(Graphics graphics) {
        try {
            Image loadImage = this.res.loadImage("/imghelp0.png");
            graphics.drawImage(loadImage, 0, 0, 0);
            graphics.setColor(15786152);
            graphics.setFont(Font.getFont(0, 0, 8));
            if (this.storyLines == null) {
                this.storyLines = new String[]{" 故 事 背 景 ", "天傲、天啸两兄", "弟是天尊上主收", "养的两个孤儿，", "天尊上主传授两", "人独门暗杀绝学", "，两人长大后便", "帮助天尊铲除异", "己，欲夺武林盟", "主之位。后得高", "僧指点，两人才", "知道自己的双亲", "正是被天尊所杀", "。因此两人潜入", "天尊密室，将其", "刺杀。当两人皆", "认为已成功击杀", "天尊之时。却突", "然传来天尊上主", "已登上武林盟主", "之位。并且纠集", "了大批恶人欲要", "铲除天傲、天啸", "两兄弟。而天尊", "自己也为了修炼", "最上级的天尊神", "功，暂时在幽冥", "村地下密室中闭", "关修炼。 ", "天傲、天啸两兄", "弟为了能真正除", "掉天尊这个大魔", "头，决定凭借一", "身本领硬闯幽冥", "村。但是天尊上", "主身边高手众多", "，要想杀掉他谈", "何容易……", "天啸提议让天傲", "去各大名门请援", "手，天傲作为兄", "长便义不容辞的", "上路了。天啸此", "举只是为了找借", "口让天傲离开，", "而自己去独闯幽", "冥村。"};
            }
            // With these 47 lines the scroll lasts while 1069 - scrollPos > 0, that is until
            // scrollPos reaches 1070: 535 frames at 2 px, fewer once fastScroll is set.
            if ((129 - this.scrollPos) + (this.storyLines.length * 20) > 0) {
                for (int i = 0; i < this.storyLines.length; i++) {
                    graphics.setColor(15786152);
                    graphics.drawString(this.storyLines[i], 64, (129 - this.scrollPos) + (i * 20), 17);
                }
                if (this.fastScroll) {
                    this.scrollPos += 10;
                } else {
                    this.scrollPos += 2;
                }
            } else {
                this.storyLines = (String[]) null;
                this.scrollPos = 0;
                this.state = (byte) 3;
                if (loadImage != null) {
                    System.gc();
                }
            }
            graphics.setColor(0);
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("ffffffffffffffffffffffff").append(e).toString());
        }
    }

    /**
     * Draws the play layers back to front: background, tiles, enemies, player, then the HUD. Each
     * layer has its own try block, so an exception in one is printed and the later layers are
     * still drawn. With dialogId 5, tiles and enemies are left out.
     */
    public final void drawGameScene(Graphics graphics) {
        graphics.setClip(0, 0, 128, 149);
        try {
            this.map.drawBackground(graphics);
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("画地图出错背景").append(e).toString());
        }
        try {
            if (this.dialogId != 5) {
                this.map.drawTiles(graphics);
            }
        } catch (Exception e2) {
            System.out.println(new StringBuffer().append("画地图元素块出错").append(e2).toString());
        }
        try {
            if (this.dialogId != 5) {
                this.enemies.drawAll(graphics);
            }
        } catch (Exception e22) {
            System.out.println(new StringBuffer().append("画敌人出错").append(e22).toString());
        }
        try {
            this.canvas.paintPlayer(graphics);
        } catch (Exception e222) {
            System.out.println(new StringBuffer().append("画主角出错").append(e222).toString());
        }
        try {
            this.canvas.paintHud(graphics);
        } catch (Exception e2222) {
            System.out.println(new StringBuffer().append("DrawPlayerHead()").append(e2222).toString());
        }
    }

    /**
     * Per-frame logic. The current state is copied to prevState unless paused (8), so ending a
     * pause returns to the screen that was running. The main menu clears inGame and play sets it;
     * settings, help and about use that flag to decide whether -22 goes back to the pause menu or
     * the main menu.
     */
    public final void updateGame(Graphics graphics) {
        if (this.state != (byte) 8) {
            this.prevState = this.state;
        }
        if (this.state == (byte) 3) {
            this.inGame = false;
        }
        if (this.state == (byte) 13) {
            this.inGame = true;
            // In play, the player update also receives the Graphics. Enemies are skipped for
            // dialogId 5, and the player, enemy and map updates are guarded separately so one
            // failing does not stop the others.
            this.res.stopAll();
            try {
                this.canvas.updateAndDraw(graphics);
            } catch (Exception e) {
                System.out.println(new StringBuffer().append("主角循环出错").append(e).toString());
            }
            try {
                if (this.dialogId != 5) {
                    this.enemies.updateAll();
                }
            } catch (Exception e2) {
                System.out.println(new StringBuffer().append("敌人循环出错").append(e2).toString());
            }
            try {
                this.map.updateMap();
            } catch (Exception e22) {
                System.out.println(new StringBuffer().append("地图循环出错").append(e22).toString());
            }
        }
        // stateTimer is incremented after updateSplash, including on the frame that switches to
        // state 2, so state 2 begins with stateTimer at 1.
        if (this.state == (byte) 0) {
            updateSplash();
            this.stateTimer++;
        }
        // On the frame where stateTimer is 1, the splash buffers are released and /GameMenu.png is
        // loaded for drawPressKey.
        if (this.state == (byte) 1) {
            if (this.stateTimer == 1) {
                if (this.logo != null) {
                    this.logo = null;
                    this.res.releaseBuffers();
                }
                if (this.logo == null) {
                    this.logo = this.res.loadImage("/GameMenu.png");
                }
            }
            this.stateTimer++;
        }
        // The intro runs stages 0 to 9 in order. Each stage counts its own step field and, before
        // moving on, resets it along with the shared animation counters, so every stage starts
        // from 0. When introStep reaches 50, the next call only resets and moves to stage 1.
        if (this.state == (byte) 16) {
            if (this.stage < 1) {
                if (this.introStep < 0 || this.introStep >= 50) {
                    if (this.introStep >= 50) {
                        this.introStep = 0;
                        this.bgOffset = 0;
                        this.stage = 1;
                        return;
                    }
                    return;
                }
                // bgOffset rises once every three ticks through subTick and wraps past 200. Over
                // the 50 ticks of a stage it gains about 16 px.
                this.introStep++;
                this.subTick++;
                if (this.subTick >= 3) {
                    this.bgOffset++;
                    this.subTick = 0;
                }
                if (this.bgOffset > 200) {
                    this.bgOffset = 0;
                }
            } else if (this.stage == 1) {
                // Stage 1 lasts 50 ticks of textStep. animTimer also counts here and is reset when
                // the stage ends.
                this.animTimer++;
                if (this.animTimer >= 200) {
                    this.animTimer = 0;
                }
                this.textStep++;
                if (this.textStep >= 50) {
                    this.textStep = 0;
                    this.stage = 2;
                    this.animTimer = 0;
                }
            } else if (this.stage == 2) {
                this.animTimer++;
                if (this.animTimer >= 200) {
                    this.animTimer = 0;
                }
                this.subTick++;
                if (this.subTick >= 3) {
                    this.bgOffset++;
                    this.subTick = 0;
                }
                if (this.bgOffset > 200) {
                    this.bgOffset = 0;
                }
                this.step2++;
                if (this.step2 >= 50) {
                    this.step2 = 0;
                    this.stage = 3;
                    this.animTimer = 0;
                    this.bgOffset = 0;
                }
            } else if (this.stage == 3) {
                // stripeX wraps from 120 to 0 before 15 is added, and stripeX2 from 192 to 0
                // before 16 is added, so they run 15 to 120 and 16 to 192. Stage 3 lasts 17 ticks.
                if (this.stripeX >= 120) {
                    this.stripeX = 0;
                }
                this.stripeX += 15;
                if (this.stripeX2 >= 192) {
                    this.stripeX2 = 0;
                }
                this.stripeX2 += 16;
                this.step3++;
                if (this.step3 >= 17) {
                    this.step3 = 0;
                    this.stage = 4;
                    this.stripeX = 0;
                    this.stripeX2 = 0;
                }
            } else if (this.stage == 4) {
                this.animTimer++;
                if (this.animTimer >= 200) {
                    this.animTimer = 0;
                }
                this.subTick++;
                if (this.subTick >= 3) {
                    this.bgOffset++;
                    this.subTick = 0;
                }
                if (this.bgOffset > 200) {
                    this.bgOffset = 0;
                }
                this.step4++;
                if (this.step4 >= 50) {
                    this.stage = 5;
                    this.step4 = 0;
                    this.bgOffset = 0;
                    this.animTimer = 0;
                    this.subTick = 0;
                }
            } else if (this.stage == 5) {
                // scrollY steps 20 px per tick for 20 ticks. The wrap at 400 comes on the last
                // tick, when the stage ends anyway.
                this.scrollY += 20;
                if (this.scrollY >= 400) {
                    this.scrollY = 0;
                }
                this.step5++;
                if (this.step5 >= 20) {
                    this.stage = 6;
                    this.step5 = 0;
                    this.scrollY = 0;
                }
            } else if (this.stage == 6) {
                this.animTimer++;
                if (this.animTimer >= 200) {
                    this.animTimer = 0;
                }
                this.subTick++;
                if (this.subTick >= 3) {
                    this.bgOffset++;
                    this.subTick = 0;
                }
                if (this.bgOffset > 200) {
                    this.bgOffset = 0;
                }
                this.step6++;
                if (this.step6 >= 50) {
                    this.stage = 7;
                    this.step6 = 0;
                    this.animTimer = 0;
                    this.bgOffset = 0;
                }
            } else if (this.stage == 7) {
                // Stages 7 and 8 only count, to 80 and 90 ticks; drawIntroAnimation turns those
                // counts into 10-tick picture phases.
                this.step7++;
                if (this.step7 >= 80) {
                    this.stage = 8;
                    this.step7 = 0;
                }
            } else if (this.stage == 8) {
                this.step8++;
                if (this.step8 >= 90) {
                    this.stage = 9;
                    this.step8 = 0;
                }
            } else if (this.stage == 9) {
                // Only the first ten ticks of stage 9 move shakeY, up to 20. After 50 ticks the
                // intro ends in the main menu.
                if (this.step9 >= 0 && this.step9 < 10) {
                    this.shakeY += 2;
                }
                if (this.shakeY >= 200) {
                    this.shakeY = 0;
                }
                this.step9++;
                if (this.step9 >= 50) {
                    this.step9 = 0;
                    this.state = (byte) 3;
                    // The intro pictures are dropped so drawIntroAnimation reloads them if the
                    // intro runs again.
                    if (this.hudImages != null) {
                        this.hudImages = null;
                    }
                }
            }
        }
    }

    /**
     * Puts the game in the pause state (8) and stops the music only if the Player reports STARTED
     * (400). musicOn is left unchanged, so leaving the pause with -22 restarts the music.
     */
    public final void stopMusic() {
        this.state = (byte) 8;
        if (this.music.getState() == 400) {
            try {
                this.music.stop();
            } catch (Exception e) {
                this.res.logError(new StringBuffer().append("挂起的时候.关闭音乐出错! ").append(e).toString());
            }
        }
    }

    /**
     * Handles a key press according to the state; nothing happens when GameCanvas.checkTamper0()
     * returns true. The splash, wipe, ending, loading and state 15 ignore keys, and so does state
     * 7, where paint ends the MIDlet.
     */
    public final void handleKey(int keyCode) {
        Object obj = null;
        if (GameCanvas.checkTamper0()) {
            return;
        }
        switch (this.state) {
            case (byte) 0:
            case (byte) 10:
            case (byte) 11:
            case (byte) 12:
            case (byte) 15:
                return;
            case (byte) 1:
                this.state = (byte) 3;
                return;
            case (byte) 2:
                // -21 chooses music: it starts the player unless already STARTED and sets musicOn.
                // -22 stops it and clears musicOn. Both lead to the main menu; any other key keeps
                // the question up.
                switch (keyCode) {
                    case -22:
                        if (this.music.getState() == 400) {
                            try {
                                this.music.stop();
                            } catch (Exception e) {
                                this.res.logError(new StringBuffer().append("提示是否开启音乐的时候. 选择不开启. 出错! ").append(e).toString());
                            }
                        }
                        this.musicOn = false;
                        this.state = (byte) 3;
                        return;
                    case -21:
                        if (this.music.getState() != 400) {
                            try {
                                this.music.start();
                            } catch (Exception e2) {
                                this.res.logError(new StringBuffer().append("提示是否开启音乐的时候. 选择开启. 出错! ").append(e2).toString());
                            }
                        }
                        this.musicOn = true;
                        this.state = (byte) 3;
                        return;
                    default:
                        return;
                }
            case (byte) 3:
                switch (keyCode) {
                    // -20 opens the entry under menuIndex and resets menuIndex to 0, so the next
                    // screen starts at its top entry. -6 and -1 move down and up, wrapping between
                    // 0 and 4.
                    case -20:
                        switch (this.menuIndex) {
                            case 0:
                                this.state = (byte) 12;
                                this.menuIndex = 0;
                                // A new game opens with its stage's narration, whatever dialog
                                // was left.
                                this.showDialog = true;
                                this.showDialogAlt = false;
                                this.dialogLines = null;
                                this.dialogIndex = (byte) 0;
                                return;
                            case 1:
                                this.state = (byte) 5;
                                this.menuIndex = 0;
                                return;
                            case 2:
                                this.state = (byte) 4;
                                this.menuIndex = 0;
                                return;
                            case 3:
                                this.state = (byte) 6;
                                this.menuIndex = 0;
                                return;
                            case 4:
                                this.state = (byte) 7;
                                this.menuIndex = 0;
                                return;
                            default:
                                return;
                        }
                    case -6:
                        this.menuIndex++;
                        if (this.menuIndex > 4) {
                            this.menuIndex = 0;
                            return;
                        }
                        return;
                    case -1:
                        this.menuIndex--;
                        if (this.menuIndex < 0) {
                            this.menuIndex = 4;
                            return;
                        }
                        return;
                    default:
                        return;
                }
            // Settings reached from either menu. -22 and -21 turn music off or on, but any key
            // leaves the screen: back to the pause menu while a game is running, otherwise to the
            // main menu.
            case (byte) 4:
                switch (keyCode) {
                    case -22:
                        if (this.music.getState() == 400) {
                            try {
                                this.music.stop();
                            } catch (Exception e22) {
                                this.res.logError(new StringBuffer().append("提示是否开启音乐的时候. 选择不开启. 出错! ").append(e22).toString());
                            }
                        }
                        this.musicOn = false;
                        break;
                    case -21:
                        if (this.music.getState() != 400) {
                            try {
                                this.music.start();
                            } catch (Exception e222) {
                                this.res.logError(new StringBuffer().append("提示是否开启音乐的时候. 选择开启. 出错! ").append(e222).toString());
                            }
                        }
                        this.musicOn = true;
                        break;
                }
                if (this.inGame) {
                    this.state = (byte) 9;
                    return;
                } else {
                    this.state = (byte) 3;
                    return;
                }
            case (byte) 5:
                switch (keyCode) {
                    case -22:
                        if (this.inGame) {
                            this.state = (byte) 9;
                            return;
                        } else {
                            this.state = (byte) 3;
                            return;
                        }
                    // -5/54 and -2/52 move one help page forward or back, stopping at the first
                    // and last page.
                    case -5:
                    case 54:
                        if (this.scrollPos < this.helpPageCount - 1) {
                            this.scrollPos = (short) (this.scrollPos + 1);
                            return;
                        }
                        return;
                    case -2:
                    case 52:
                        if (this.scrollPos > (short) 0) {
                            this.scrollPos = (short) (this.scrollPos - 1);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            case (byte) 6:
                switch (keyCode) {
                    case -22:
                        if (this.inGame) {
                            this.state = (byte) 9;
                            return;
                        } else {
                            this.state = (byte) 3;
                            return;
                        }
                    default:
                        return;
                }
            case (byte) 7:
                return;
            case (byte) 8:
                switch (keyCode) {
                    // Resuming returns to the state saved in prevState, and restarts the music
                    // only when musicOn is set and the player is not already STARTED.
                    case -22:
                        this.state = this.prevState;
                        if (this.musicOn && this.music.getState() != 400) {
                            try {
                                this.music.start();
                                return;
                            } catch (Exception e2222) {
                                this.res.logError(new StringBuffer().append("暂停恢复后.开启音乐出错.! ").append(e2222).toString());
                                return;
                            }
                        }
                        return;
                    default:
                        return;
                }
            case (byte) 9:
                switch (keyCode) {
                    // Pause menu: -20 or 53 picks the entry. Going back to the main menu also
                    // resets dialogId to 1, so the next game opens with dialog 1's narration.
                    case -20:
                    case 53:
                        switch (this.menuIndex) {
                            case 0:
                                this.state = (byte) 13;
                                this.menuIndex = 0;
                                return;
                            case 1:
                                this.state = (byte) 3;
                                this.dialogId = (byte) 1;
                                this.menuIndex = 0;
                                return;
                            case 2:
                                this.state = (byte) 4;
                                this.menuIndex = 0;
                                return;
                            case 3:
                                this.state = (byte) 5;
                                this.menuIndex = 0;
                                return;
                            case 4:
                                this.state = (byte) 7;
                                this.menuIndex = 0;
                                return;
                            default:
                                return;
                        }
                    case -6:
                    case 54:
                        this.menuIndex++;
                        if (this.menuIndex > 4) {
                            this.menuIndex = 0;
                            return;
                        }
                        return;
                    case -1:
                    case 52:
                        this.menuIndex--;
                        if (this.menuIndex < 0) {
                            this.menuIndex = 4;
                            return;
                        }
                        return;
                    default:
                        return;
                }
            case (byte) 13:
                // Keys reach the player only while no dialog is open, but the pause and menu keys
                // below work either way.
                if (!(this.showDialog || this.showDialogAlt)) {
                    this.canvas.onKeyPressed(keyCode);
                }
                switch (keyCode) {
                    case -22:
                        if (this.music.getState() == 400) {
                            try {
                                this.music.stop();
                            } catch (Exception e22222) {
                                this.res.logError(new StringBuffer().append("提示是否开启音乐的时候. 选择不开启. 出错! ").append(e22222).toString());
                            }
                        }
                        this.state = (byte) 8;
                        return;
                    case -21:
                        this.state = (byte) 9;
                        return;
                    case -20:
                        try {
                            // -20 steps through the open dialog one line at a time. After the last
                            // line, the dialog closes and its lines are dropped, so the next
                            // dialog builds its own.
                            if (this.showDialog) {
                                if (this.dialogIndex < this.dialogLines.length - 1) {
                                    this.dialogIndex = (byte) (this.dialogIndex + 1);
                                    return;
                                }
                                this.dialogLines = null;
                                this.showDialog = false;
                                this.dialogIndex = (byte) 0;
                                return;
                            } else if (this.showDialogAlt) {
                                if (this.dialogIndex < this.dialogLines.length - 1) {
                                    this.dialogIndex = (byte) (this.dialogIndex + 1);
                                    return;
                                }
                                this.dialogLines = null;
                                this.showDialogAlt = false;
                                this.dialogIndex = (byte) 0;
                                // Closing the other dialog with dialogId 2 moves on to dialog 3: a
                                // new load (state 12) follows, and its narration opens when play
                                // begins. Closing dialog 4 starts the ending and resets dialogId
                                // to 1.
                                if (this.dialogId == 2) {
                                    this.dialogId = (byte) (this.dialogId + 1);
                                    this.state = (byte) 12;
                                    if (this.dialogId != 4) {
                                        this.showDialog = true;
                                        return;
                                    }
                                    return;
                                } else if (this.dialogId == 4) {
                                    this.state = (byte) 11;
                                    this.dialogId = (byte) 1;
                                    return;
                                } else {
                                    return;
                                }
                            } else {
                                return;
                            }
                        } catch (Exception e222222) {
                            System.out.println(new StringBuffer().append(e222222).append("StDialogue").toString());
                            return;
                        }
                    default:
                        return;
                }
            case (byte) 14:
                switch (keyCode) {
                    // During the story scroll, -22 restarts it from the top and -21 speeds it up
                    // to 10 px per frame.
                    case -22:
                        this.scrollPos = (short) 0;
                        return;
                    case -21:
                        this.fastScroll = true;
                        return;
                    default:
                        return;
                }
            // Any key skips the intro to the main menu and drops its pictures.
            case (byte) 16:
                this.state = (byte) 3;
                if (this.hudImages != null) {
                    this.hudImages = (Image[]) null;
                    System.gc();
                    return;
                }
                return;
            case (byte) 17:
                switch (keyCode) {
                    // Declining to continue returns to the main menu and releases the level
                    // pictures; accepting reloads the level through state 12.
                    case -22:
                        this.state = (byte) 3;
                        this.enemies.releaseImages();
                        this.map.releaseImages();
                        this.canvas.releaseImages();
                        System.gc();
                        return;
                    case -21:
                        this.state = (byte) 12;
                        return;
                    default:
                        return;
                }
            case (byte) 21:
                switch (keyCode) {
                    // -20 sets the player's form to the highlighted choice (0 or 1) and starts
                    // loading. -5 and -2 toggle between the two choices.
                    case -20:
                        if (this.menuIndex == 0) {
                            this.menuIndex = 0;
                            this.canvas.form = (byte) 0;
                            this.state = (byte) 12;
                            return;
                        }
                        this.menuIndex = 0;
                        this.canvas.form = (byte) 1;
                        this.state = (byte) 12;
                        return;
                    case -5:
                        this.menuIndex++;
                        if (this.menuIndex > 1) {
                            this.menuIndex = 0;
                            return;
                        }
                        return;
                    case -2:
                        this.menuIndex--;
                        if (this.menuIndex < 0) {
                            this.menuIndex = 1;
                            return;
                        }
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

    /**
     * Only play (state 13) passes key releases to the player; states 0 to 12 and any other value
     * drop them. Unlike presses, releases are forwarded even while a dialog is open.
     */
    public final void forwardKeyReleased(int keyCode) {
        switch (this.state) {
            case (byte) 0:
            case (byte) 1:
            case (byte) 2:
            case (byte) 3:
            case (byte) 4:
            case (byte) 5:
            case (byte) 6:
            case (byte) 7:
            case (byte) 8:
            case (byte) 9:
            case (byte) 10:
            case (byte) 11:
            case (byte) 12:
                return;
            case (byte) 13:
                this.canvas.onKeyReleased(keyCode);
                return;
            default:
                return;
        }
    }

    /**
     * Resource helper used for images, text drawing, the music player, screen fills and error
     * logging.
     */
    public Utils res;
    /**
     * Current step, 0 to 21, of initStep; drawLoading turns it into the share of the loading
     * picture shown.
     */
    short loadStep;
    /**
     * Shared position: the help page index in state 5, wipe progress in state 10, and the scroll
     * offset in pixels in states 11 and 14. It is reset to 0 when loading ends, when a scroll
     * ends, and by -22 in state 14.
     */
    public short scrollPos;
    /**
     * Set by -21 during the story scroll so the text moves 10 px per frame instead of 2; the
     * ending scroll reads it too.
     */
    public boolean fastScroll;
    /**
     * Screen code read by paint, updateGame, handleKey and forwardKeyReleased; 12 is loading and
     * 13 is play.
     */
    public byte state;
    /**
     * Last state other than pause, saved each frame by updateGame and restored when the pause
     * ends.
     */
    public byte prevState;
    /**
     * True from the first play frame until the main menu runs again; it decides where settings,
     * help and about return to.
     */
    public boolean inGame;
    public TileMap map;
    public EnemyManager enemies;
    public GameCanvas canvas;
    /**
     * Frame counter for the splash and press-key screens, advanced by updateGame.
     */
    public int stateTimer;
    /**
     * Intro stage, 0 to 9; the step fields below count ticks within their own stage.
     */
    public int stage;
    public int introStep;
    public int stripeX;
    public int stripeX2;
    public int textStep;
    public int step2;
    public int step3;
    public int step4;
    public int step5;
    public int step6;
    public int step7;
    public int step8;
    public int step9;
    public int scrollY;
    /**
     * Intro tick counter that wraps at 200 and picks which of images 2 to 4 shows in stages 2, 4
     * and 6.
     */
    public int animTimer;
    /**
     * Intro scroll offset in pixels, growing by one every third tick and wrapping past 200.
     */
    public int bgOffset;
    public int shakeY;
    /**
     * Counts intro ticks up to 3 so bgOffset moves once per three ticks.
     */
    public int subTick;
    /**
     * Highlighted entry: 0 to 4 in the two menus, 0 or 1 in the character choice. It is reset to 0
     * whenever an entry is chosen.
     */
    public int menuIndex;
    /**
     * Selects which dialog text is shown, starting at 1. Finishing dialog 4 leads to the ending,
     * and at 5 no dialog, tiles or enemies are drawn.
     */
    public int dialogId = 1;
    /**
     * Line of the open dialog, advanced by -20 in play.
     */
    public byte dialogIndex;
    /**
     * Lines of the open dialog, built by the dialog draw methods; null means the next draw builds
     * them for the current dialogId.
     */
    String[] dialogLines;
    /**
     * Page count of the help text, recomputed by drawHelpPage each frame and used by handleKey to
     * stop at the last page.
     */
    public int helpPageCount;
    /**
     * Background MIDI player; state 400 (STARTED) decides whether start or stop is called.
     */
    public Player music;
    /**
     * The player's music choice; ending a pause restarts the music only when it is set.
     */
    public boolean musicOn;
    /**
     * Picture for the splash and press-key screens. It is set to null before each new load, so
     * only one is held at a time.
     */
    public Image logo;
    String[] aboutLines;
    String[] endingLines;
    String[] storyLines;
    /**
     * The 24 intro pictures, loaded by drawIntroAnimation's first call and dropped when the intro
     * ends or is skipped.
     */
    public Image[] hudImages;
    public Image[] extraImages;
    /**
     * Box corner sheet in slot 0 and marker in slot 1, loaded on drawTextBox's first call.
     */
    public Image[] dialogImages;
    /**
     * Narration box open; it starts true, so the first play frame shows dialog 1.
     */
    public boolean showDialog = true;
    /**
     * The other dialog open; closing it can start the next load or the ending.
     */
    public boolean showDialogAlt = false;
    /**
     * Tells initStep to release the previous pictures at the start of a load; it is set again at
     * the end of each load.
     */
    public boolean needInit = true;
    /**
     * Dot animation counter for the loading text, cycling 0 to 9.
     */
    public int loadAnim;
    /**
     * The loading picture, loaded by drawLoading and dropped when loading ends.
     */
    public Image[] loadImages;
    public int cameraX;
    public int cameraY;
}
