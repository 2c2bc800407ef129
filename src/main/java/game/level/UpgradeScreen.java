/*
 * Runs the pre-level weapon selection screen on an 800 by 480 camera space: a left card strip
 * picks the primary weapon and a right strip the secondary. Each CardStrip is an InputAdapter in
 * an InputMultiplexer; its touch handlers move `selected` and reposition cards, and update copies
 * both selections into GameSettings every frame. render reads those settings to show stats, or a
 * tinted locked overlay, for each panel, and derives selectedMode, which update then uses to
 * decide what the start button does. The static textBuilder is shared with formatter, so every
 * formatted value must be cleared after it is drawn.
 */
package game.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

import java.util.Formatter;

public final class UpgradeScreen extends BaseScreen {
	/**
	 * A scrollable column of weapon cards inside a viewport rectangle, where the card in
	 * slotBounds is the current choice. Dragging by more than half a card height scrolls by one
	 * card, and a short tap on a neighbour scrolls to it. Only the selected card and its two
	 * neighbours are repositioned and drawn.
	 */
	final class CardStrip extends InputAdapter {
		/**
		 * Set when scrollNext or scrollPrev actually moves during the current touch, so touchUp
		 * does not also treat the release as a tap; reset on every handled touchUp.
		 */
		boolean scrolledThisDrag;
		/**
		 * The constructor leaves this true; when false, layout and scroll placement use the x axis
		 * instead, and dragging only shifts dragOffsetX without scrolling.
		 */
		boolean vertical;
		int cardCount;
		/**
		 * Index into regions and cardBounds, kept within 0..cardCount-1 by the clamps in
		 * scrollNext, scrollPrev and selectCard.
		 */
		int selected;
		/**
		 * One rectangle per card; layoutCards places all of them, and later moves only touch the
		 * selected card and its neighbours.
		 */
		Rectangle[] cardBounds;
		/**
		 * Strip area in camera coordinates; a touch must start inside it to begin a drag.
		 */
		Rectangle viewport;
		/**
		 * Where the selected card rests; its height is both the spacing between cards and the drag
		 * scale used for fading and scrolling.
		 */
		Rectangle slotBounds
;
		/**
		 * One texture per card, assigned by the outer screen after construction and needed before
		 * the first draw.
		 */
		TextureRegion[] regions;
		/**
		 * Pointer id of the touch that owns the current drag, or -1 while no drag is active;
		 * events from other pointers are ignored.
		 */
		int dragPointer;
		int touchStartX;
		/**
		 * Drag origin on y; each scroll shifts it by one card height so the offset is measured
		 * from the newly selected card.
		 */
		int touchStartY;
		int touchLastY;
		/**
		 * Current displacement added to every drawn card; zero except during a drag.
		 */
		int dragOffsetX;
		int dragOffsetY;
		
		/**
		 * Ends with selected at 0, regions null and cardCount empty rectangles; callers must set
		 * regions and run layoutCards before drawing.
		 */
		public CardStrip(int cardCount) {
			scrolledThisDrag = false;
			vertical = true;
			this.cardCount = 0;
			selected = -1;
			cardBounds = null;
			regions = null;
			dragPointer = -1;
			dragOffsetX = 0;
			dragOffsetY = 0;
			viewport = new Rectangle();
			slotBounds = new Rectangle();
			this.vertical = true;
			this.cardCount = cardCount;
			selected = 0;
			cardBounds = new Rectangle[cardCount];
			for (int i = 0; i < this.cardCount; i++)
				cardBounds[i] = new Rectangle();
			regions = null;
		}
		
		/**
		 * Draws, in order, the faint strip background, the two neighbours, the selected card on
		 * top, and the slot frame last so it covers the cards.
		 */
		public final void draw() {
			// The batch color persists between draws, so each draw here sets its own color first.
			GameCore.batch.setColor(0.5f, 0.7f, 1.0f, 0.04f);
			GameCore.batch.draw(Assets.pixelDotRegion2, viewport.x, viewport.y, viewport.width, viewport.height);
			
			float fullAlpha = 1.0f;
			// fade factors from the vertical drag: the selected card by its distance, the neighbours by its direction
			float selectedScale = 0.0f;
			float prevScale = 0.0f;
			float nextScale = 0.0f;
			
			// With a card height of 100 and a drag of +50: nextScale 0.5, prevScale -0.5 and
			// selectedScale 0.5. That gives the previous card alpha 0.75, the next 0.25 and the
			// selected 0.5. Only drags within one card height fade anything.
			if (vertical) {
				if ((dragOffsetY > 0) && (dragOffsetY <= slotBounds.height)) {
					nextScale = ((float) dragOffsetY / (float) slotBounds.height);
					prevScale = -nextScale;
					selectedScale = nextScale;
				} else
					if (dragOffsetY < 0 && (-dragOffsetY <= slotBounds.height)) {
						prevScale = ((float) -dragOffsetY / (float) slotBounds.height);
						nextScale = -prevScale;
						selectedScale = prevScale;
					}
			}
			
			// Changes the shared font's scale; other text drawn later in the frame sets its own
			// scale again.
			Assets.fontBitmap.getData().setScale(0.55f, 0.6f);
			
			if (selected > 0) {
				// The previous card lies one height below the slot and follows the finger only on
				// an upward (positive) drag, which pulls it toward the slot; a downward drag
				// leaves it in place.
				float prevShiftY = 0.0f + (vertical ? dragOffsetY > 0 ? dragOffsetY : 0 : 0);
				float alpha = 0.5f - prevScale * 0.5f; 
				if (alpha < 0.0f)
					alpha = 0.0f;
				GameCore.batch.setColor(1.0f, 1.0f, 1.0f, alpha);
				GameCore.batch.draw(regions[selected - 1], cardBounds[selected - 1].x + dragOffsetX, cardBounds[selected - 1].y + prevShiftY, cardBounds[selected - 1].width, cardBounds[selected - 1].height);
				alpha = 0.25f - prevScale * 0.5f; 
				if (alpha < 0.0f)
					alpha = 0.0f;
				Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, alpha);
				// Labels are one-based: with selected 2 the neighbours read "#2" and "#4" and the
				// selected card "#3".
				Assets.fontBitmap.draw(GameCore.batch, new StringBuilder("#").append((selected - 1) + 1).toString(), cardBounds[selected - 1].x + 8 + dragOffsetX, cardBounds[selected - 1].y + 94 + prevShiftY);
			} 
			if (selected < cardCount - 1) {
				// The next card lies one height above and follows only a downward (negative) drag.
				float nextShiftY = 0.0f + (vertical ? dragOffsetY < 0 ? dragOffsetY : 0 : 0);
				float alpha = 0.5f - nextScale * 0.5f; 
				if (alpha < 0.0f)
					alpha = 0.0f;
				GameCore.batch.setColor(1.0f, 1.0f, 1.0f, alpha);
				GameCore.batch.draw(regions[selected + 1], cardBounds[selected + 1].x + dragOffsetX, cardBounds[selected + 1].y + nextShiftY, cardBounds[selected + 1].width, cardBounds[selected + 1].height);
				alpha = 0.25f - nextScale * 0.5f;
				if (alpha < 0.0f)
					alpha = 0.0f;
				Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, alpha);
				Assets.fontBitmap.draw(GameCore.batch, new StringBuilder("#").append(selected + 1 + 1).toString(), cardBounds[selected + 1].x + 8 + dragOffsetX, cardBounds[selected + 1].y + 94 + nextShiftY);
			} 
		
			// The selected card fades with the drag distance: full opacity at rest, fully
			// transparent at a drag of one card height.
			GameCore.batch.setColor(0.95f, 0.95f, 1.0f, fullAlpha - selectedScale * fullAlpha);
			GameCore.batch.draw(regions[selected], cardBounds[selected].x + dragOffsetX, cardBounds[selected].y + dragOffsetY, cardBounds[selected].width, cardBounds[selected].height);
			Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, fullAlpha - selectedScale * fullAlpha);
			Assets.fontBitmap.draw(GameCore.batch, new StringBuilder("#").append(selected + 1).toString(), cardBounds[selected].x + 8 + dragOffsetX, cardBounds[selected].y + 94 + dragOffsetY);
			
			// White again, so the frame and whatever the caller draws next are not tinted.
			GameCore.batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
			
			GameCore.batch.draw(Assets.iconRegion, slotBounds.x - 2, slotBounds.y, slotBounds.width + 2, slotBounds.height);
		}
		
		/**
		 * Moves the selection to the card above; at the last card it reverts the increment and
		 * changes nothing. On success the new card goes into the slot and the old one, plus any
		 * new next card, are placed around it.
		 */
		public final void scrollNext() {
			selected += 1;
			if (selected == cardCount) {
				selected -= 1;
			} else {
				scrolledThisDrag = true;
				// Keeps the drag continuous: with height 100, a start of 200 and the finger at
				// 140, the offset is -60; after the shift the start is 100 and the offset becomes
				// +40.
				touchStartY -= slotBounds.height;
				cardBounds[selected].set((int) slotBounds.x, (int) slotBounds.y, slotBounds.width, slotBounds.height);
				int drawX = (int) slotBounds.x;
				int drawY = (int) slotBounds.y;
				if (vertical) {
					drawY -= slotBounds.height;
				} else {
					drawX -= slotBounds.width;
				}
				// The card just left sits one height below the slot.
				cardBounds[selected - 1].set((int) drawX, (int) drawY, slotBounds.width, slotBounds.height);
				if (selected + 1 < cardCount) {
					if (vertical) {
						// drawY is one height below the slot at this point, so adding two heights
						// places the next card one height above it.
						drawY += slotBounds.height * 2;
					} else {
						drawX += slotBounds.width * 2;
					}
					cardBounds[selected + 1].set((int) drawX, (int) drawY, slotBounds.width, slotBounds.height);
				}
			}
		}
		
		/**
		 * Mirror of scrollNext: moves to the card below, and at index 0 restores 0 and changes
		 * nothing.
		 */
		public final void scrollPrev() {
			selected -= 1;
			if (selected < 0) {
				selected = 0;
			} else {
				scrolledThisDrag = true;
				// Raising the start by one height turns, for example, an offset of +60 into -40
				// against the new selection.
				touchStartY += slotBounds.height;
				cardBounds[selected].set((int) slotBounds.x, (int) slotBounds.y, slotBounds.width, slotBounds.height);
				if (selected > 0) {
					int drawX = (int) slotBounds.x;
					int drawY = (int) slotBounds.y;
					if (vertical) {
						drawY -= slotBounds.height;
					} else {
						drawX -= slotBounds.width;
					}
					cardBounds[selected - 1].set((int) drawX, (int) drawY, slotBounds.width, slotBounds.height);
				}
				int drawX = (int) slotBounds.x;
				int drawY = (int) slotBounds.y;
				if (selected + 1 < cardCount) {
					if (vertical) {
						drawY += slotBounds.height;
					} else {
						drawX += slotBounds.width;
					}
					cardBounds[selected + 1].set((int) drawX, (int) drawY, slotBounds.width, slotBounds.height);
				}
			}
		}
		
		/**
		 * Cards are 150 by 100. For the strips built here the slot is centred vertically: 175 +
		 * 300/2 - 100/2 = 275. Every card before the selection is stacked one height below and
		 * every card after it one height above. This must run before selectCard, which reads
		 * slotBounds.
		 */
		public final void layoutCards() {
			float cardWidth = 150;
			float cardHeight = 100;
			
			int drawX = (int) viewport.x;
			int drawY = (int) viewport.y;
			
			if (vertical) {
				slotBounds.set((int) drawX, viewport.height / 2.0f + drawY - cardHeight / 2, cardWidth, cardHeight);
			} else {
				slotBounds.set(viewport.height / 2.0f + drawX - cardHeight / 2, (int) drawY, cardWidth, cardHeight);
			}
			
			// Cards after the selection all share one rectangle one height above the slot; only
			// the two nearest are ever drawn, so the stacking is not visible.
			for (int i = 0; i < cardCount; i++) {
				int x = (int) slotBounds.x;
				int y = (int) slotBounds.y;
				
				if (i < selected) {
					if (vertical) {
						y -= cardHeight;
					} else {
						x -= cardWidth;
					}
				} else {
					if (i > selected) {
						if (vertical) {
							y += cardHeight;
						} else {
							x += cardWidth;
						}
					} 
				}
				
				cardBounds[i].set(x, y, cardWidth, cardHeight);	
			}
		}
		
		/**
		 * Places the selected card in the slot and its existing neighbours beside it. An
		 * out-of-range index keeps the previous selection, which is still laid out again.
		 */
		public final void selectCard(int i) {
			if (i >= 0 && i < cardCount)
				selected = i;
			
			int x = (int) slotBounds.x;
			int y = (int) slotBounds.y;

			cardBounds[selected].set((int) x, (int) y, slotBounds.width, slotBounds.height);	
			if (selected > 0) {
				if (vertical) {
					y -= slotBounds.height;
				} else {
					x -= slotBounds.width;
				}
				cardBounds[selected - 1].set((int) x, (int) y, slotBounds.width, slotBounds.height);	
			}
			
			x = (int) slotBounds.x;
			y = (int) slotBounds.y;
			if (selected + 1 < cardCount) {
				if (vertical) {
					y += slotBounds.height;
				} else {
					x += slotBounds.width;
				}
				cardBounds[selected + 1].set((int) x, (int) y, slotBounds.width, slotBounds.height);	
			}
		}
	
		/**
		 * Returning false lets the multiplexer pass the event to the next processor.
		 */
		@Override
		public final boolean mouseMoved(int screenX, int screenY) {
			return false;
		}
	
		/**
		 * Delegates to InputAdapter, which does not consume the scroll.
		 */
		@Override
		public final boolean scrolled(float amountX, float amountY) {
			return super.scrolled(amountX, amountY);
		}
	
		/**
		 * Starts a drag only if none is active and the touch unprojects inside this strip's
		 * viewport. Returning true stops the multiplexer there, so a touch taken by the left strip
		 * never reaches the right one.
		 */
		@Override
		public final boolean touchDown(int screenX, int screenY, int pointer, int button) {
			int touchX = 0;
			int touchY = 0;
			// GameCore.tempVector is shared, so unprojecting here overwrites whatever it held.
			if (dragPointer == -1) {
				GameCore.orthoCamera.unproject(GameCore.tempVector.set(screenX, screenY, 0));
				if (GeometryUtils.containsPoint(viewport, GameCore.tempVector.x, GameCore.tempVector.y)) {
					dragPointer = pointer;
					touchX = (int) GameCore.tempVector.x;
					touchY = (int) GameCore.tempVector.y;
					touchLastY = touchStartY = touchY;
					touchStartX = touchX;
					// The shared vector is left zeroed after a drag starts.
					GameCore.tempVector.set(0, 0, 0);
					return true;
				}
			}
			return false;
		}
	
		/**
		 * Recomputes the offset from the drag origin on every move of the owning pointer; at most
		 * one card is scrolled per event.
		 */
		@Override
		public final boolean touchDragged(int screenX, int screenY, int pointer) {
			if (dragPointer != -1 && dragPointer == pointer) {
				int touchX = 0;
				int touchY = 0;
				GameCore.orthoCamera.unproject(GameCore.tempVector.set(screenX, screenY, 0));
				touchX = (int) GameCore.tempVector.x;
				touchY = (int) GameCore.tempVector.y;
				touchLastY = touchY;
				
				dragOffsetX = 0;
				dragOffsetY = 0;
				
				if (vertical) {
					dragOffsetY = touchLastY - touchStartY;
					// Half a card height is the threshold: with height 100, an offset of +51
					// scrolls to the previous card and +49 only shifts the cards.
					if (dragOffsetY > slotBounds.height / 2.0f) {
						scrollPrev();
						
						// After the scroll the origin has moved, so the offset is recomputed and
						// clamped to plus or minus one card height, the range the fade code in
						// draw expects.
						dragOffsetY = touchLastY - touchStartY;
						if (dragOffsetY > slotBounds.height) {
							dragOffsetY = (int) slotBounds.height;
						} else {
							if (-dragOffsetY > slotBounds.height)
								dragOffsetY = -(int) slotBounds.height;
						}
					} else {
						if (-dragOffsetY > slotBounds.height / 2.0f) {
							scrollNext();
							dragOffsetY = touchLastY - touchStartY;
							if (dragOffsetY > slotBounds.height) {
								dragOffsetY = (int) slotBounds.height;
							} else {
								if (-dragOffsetY > slotBounds.height)
									dragOffsetY = -(int) slotBounds.height;
							}
						}
					}
				} else {
					// No scrolling on this axis; the cards only shift with the finger.
					dragOffsetX = touchX - touchStartX;
				}
				return true;
			} else {
				return false;
			}		
		}
	
		/**
		 * Finishes the owning pointer's drag: a release within 10 units of the start that has not
		 * already scrolled counts as a tap on a neighbour. Always clears the drag state and
		 * returns true for the owning pointer, false otherwise.
		 */
		@Override
		public final boolean touchUp(int screenX, int screenY, int pointer, int button) {
			int touchX = 0;
			int touchY = 0;
			boolean handled = true;
			if (dragPointer != -1 && dragPointer == pointer) {
				GameCore.orthoCamera.unproject(GameCore.tempVector.set(screenX, screenY, 0));
				touchX = (int) GameCore.tempVector.x;
				touchY = (int) GameCore.tempVector.y;
				touchLastY = touchY;
				
				if (!scrolledThisDrag) {
					dragOffsetX = 0;
					dragOffsetY = 0;
					
					if (vertical) {
						dragOffsetY = touchLastY - touchStartY;
						// a short tap on a neighbouring card scrolls to it
						if (Math.abs(dragOffsetY) < 10) {
							if (selected > 0) {
								// tempVector still holds the unprojected release point from above.
								if (GeometryUtils.containsPoint(cardBounds[selected - 1], GameCore.tempVector.x, GameCore.tempVector.y)) {
									scrollPrev();
								}
							}
							if (selected + 1 < cardCount) {
								if (GeometryUtils.containsPoint(cardBounds[selected + 1], GameCore.tempVector.x, GameCore.tempVector.y)) {
									scrollNext();
								}						
							}
						}
					}
				}
			} else {
				return false;
			}
			
			// Clearing the offsets snaps the cards back to their laid-out positions.
			scrolledThisDrag = false;
	
			dragOffsetX = 0;
			dragOffsetY = 0;
			
			dragPointer = -1;

			return handled;
		}
	
	}

	/**
	 * formatter appends into textBuilder rather than replacing it, so the builder is cleared with
	 * setLength(0) after each value is drawn. Formatter(Appendable) formats with the default
	 * locale.
	 */
	static StringBuilder textBuilder = new StringBuilder();
	static Formatter formatter = new Formatter(textBuilder);
	InputMultiplexer inputProcessor;
	boolean backPressed = false;

	/**
	 * While 0, update fades flashAlpha for one second before returning to 1; render draws a
	 * full-screen layer at flashAlpha whenever this is not 1.
	 */
	int phase = 1;
	/**
	 * Added to the 0.25 base alpha of the locked-panel overlays, so they pulse while a locked card
	 * is chosen.
	 */
	float flashAlpha = 0.0f;
	float flashTimer = 0.0f;
	/**
	 * Set during render: 0 when both weapons can be used, 1 when the primary needs an upgrade, 2
	 * when either side is beyond its ammo limit. update reads the value from the last render.
	 */
	int selectedMode = 0;
	
	Rectangle backButton;
	Rectangle startButton;
	Rectangle leftPanel;
	Rectangle rightPanel;

	/**
	 * Left strip holds primary weapons, right strip secondary weapons.
	 */
	CardStrip leftStrip = null;
	CardStrip rightStrip = null;
	
	private final static GlyphLayout glyphLayout = new GlyphLayout();


	/**
	 * Builds both strips with a layout before each selection, registers them for input, and places
	 * the buttons and the two 216-wide info panels.
	 */
	public UpgradeScreen(final GameCore game) {
		super(game);
		
		// Render and update use this setting as an array index, so a negative value is raised to 0
		// before anything reads it.
		if (GameSettings.secondaryWeapon[0] < 0) {
			GameSettings.secondaryWeapon[0] = 0;
		}

		// One card per weapon in the settings table; the initial selection comes from the saved
		// weapon index.
		leftStrip = new CardStrip(GameSettings.primaryWeapons.length);
		leftStrip.regions = Assets.primaryWeaponRegions;
		final int stripLeft = 5;
		final int stripTop = 175;
		final int stripWidth = 150;
		final int stripHeight = 300;
		leftStrip.viewport.set(stripLeft, stripTop, stripWidth, stripHeight);	
		// Layout before selection, since selectCard places cards relative to slotBounds.
		leftStrip.layoutCards();
		leftStrip.selectCard(GameSettings.primaryWeapon[0]);
		
		rightStrip = new CardStrip(GameSettings.secondaryWeapons.length);
		rightStrip.regions = Assets.secondaryWeaponRegions;
		// 645 + 150 = 795, so the right strip ends 5 units from the right edge, matching the left
		// strip's 5-unit margin.
		rightStrip.viewport.set(645, stripTop, stripWidth, stripHeight);	
		rightStrip.layoutCards();
		rightStrip.selectCard(GameSettings.secondaryWeapon[0]);
		
		// The multiplexer becomes the active input processor; the left strip is asked first, then
		// the right.
		inputProcessor = new InputMultiplexer();
		Gdx.input.setInputProcessor(inputProcessor);
		inputProcessor.addProcessor(this.leftStrip);
		inputProcessor.addProcessor(this.rightStrip);
		
		backButton = new Rectangle(10, 50, 200, 60);
		startButton = new Rectangle(590, 50, 200, 60);
		
		// Left panel x = 180 and width 216; right panel x = 800 - 180 - 216 = 404, so the panels
		// sit side by side with 8 units between them.
		leftPanel = new Rectangle((int) (400 * 0.45f), 130, (int) (400 * 0.54f), 300);
		rightPanel = new Rectangle(800 - (int) (400 * 0.45f) - (int) (400 * 0.54f), 130, (int) (400 * 0.54f), 300);

		phase = 1;
		flashAlpha = 0.0f;

		GameCore.scaleCenteredY(backButton);
		GameCore.scaleCenteredY(startButton);
	}
	
	@Override
	public final void onBackPressed() {
		// Makes the next update behave as if the back button were pressed.
		backPressed = true;
	}

	@Override
	public final void pause() {
	}

	@Override
	public final void render(float delta) {
		// Draws background, panels, strips, per-panel content, title, headers and buttons in a
		// single batch, and derives selectedMode along the way.
		Gdx.gl20.glClearColor(0, 0, 0, 1);
		Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

		GameCore.orthoCamera.update();
		GameCore.batch.setProjectionMatrix(GameCore.orthoCamera.combined);
		// The full-screen background is drawn without blending, and blending is enabled for
		// everything after it.
		GameCore.batch.disableBlending();
		GameCore.batch.begin();
		GameCore.batch.setColor(1, 1, 1, 1);
		GameCore.batch.draw(Assets.backgroundRegions[0], 0, 0, 800, 480);
		
		GameCore.batch.enableBlending();
		GameCore.batch.setColor(0.5f, 0.7f, 1.0f, 0.24f);
		GameCore.batch.draw(Assets.pixelDotRegion2, 220, 438, 360, 40);
		
		GameCore.batch.setColor(0.5f, 0.7f, 1.0f, 0.12f);
		GameCore.batch.draw(Assets.pixelDotRegion2, leftPanel.x, leftPanel.y, leftPanel.width, leftPanel.height);
		// The 40-unit band at the top of each panel is drawn a second time, making a darker header
		// for the titles drawn later.
		GameCore.batch.draw(Assets.pixelDotRegion2, leftPanel.x, leftPanel.y + leftPanel.height - 40, leftPanel.width, 40);
		GameCore.batch.draw(Assets.pixelDotRegion2, rightPanel.x, rightPanel.y, rightPanel.width, rightPanel.height);
		GameCore.batch.draw(Assets.pixelDotRegion2, rightPanel.x, rightPanel.y + rightPanel.height - 40, rightPanel.width, 40);
		
		leftStrip.draw();	
		rightStrip.draw();
		
		// With the panel at y 130 and height 300: drawY = 130 + 150 - 30 = 250 and drawHeight =
		// 150 - 13 = 137, used for the large preview in both panels.
		int drawY = (int) (leftPanel.y + leftPanel.height / 2.0f) - 30;
		int drawHeight = (int) leftPanel.height / 2 - 13;
		GameCore.batch.draw(Assets.primaryWeaponRegions[leftStrip.selected], leftPanel.x + 1, drawY, leftPanel.width - 2, drawHeight);		
		GameCore.batch.draw(Assets.secondaryWeaponRegions[rightStrip.selected], rightPanel.x + 1, drawY, rightPanel.width - 2, drawHeight);		

		GameCore.batch.setColor(0.90f, 0.90f, 0.90f, 0.92f);
		// The same texture area is drawn beside each panel, flipped horizontally on the right so
		// the two face opposite ways.
		GameCore.batch.draw(Assets.gameTexture, leftPanel.x - 22, drawY + 60, 16, 28, 491, 174, 21, 26, false, false);
		GameCore.batch.draw(Assets.gameTexture, rightPanel.x + rightPanel.width + 6, drawY + 60, 16, 28, 491, 174, 21, 26, true, false);

		// The left panel shows one of three states, tested in order: beyond the ammo limit (red),
		// beyond the upgrade limit for the current difficulty (blue), or the weapon's stats.
		if (leftStrip.selected >= GameSettings.ammoA) {
			GameCore.batch.setColor(1.0f, 0.0f, 0.0f, 0.25f + flashAlpha);
			// The overlay stops 40 units short of the top, leaving the header band uncovered.
			GameCore.batch.draw(Assets.pixelDotRegion2, leftPanel.x, leftPanel.y, leftPanel.width, leftPanel.height - 40);		
			if (GameSettings.uiMode == 0)
				Assets.fontBitmap.getData().setScale(0.52f, 0.60f);
			else
				Assets.fontBitmap.getData().setScale(0.48f, 0.50f);
			
			Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.55f);
			// Target width 0 with alignment 1 (centered in libGDX) centers the text on the given
			// x.
			Assets.fontBitmap.draw(
					GameCore.batch, 
					Strings.getString(58),  
					leftPanel.x + 2 + leftPanel.width / 2.0f,
					leftPanel.y + leftPanel.height / 2.0f - 45,
					0,
					1,
					false
			);

			// Mode 2 makes the start button open the store instead of starting the level.
			selectedMode = 2;
		} else {
			if (leftStrip.selected >= GameSettings.primaryUpgrades[GameSettings.difficulties[0]]) {
				GameCore.batch.setColor(0.5f, 0.5f, 1.0f, 0.25f + flashAlpha);
				GameCore.batch.draw(Assets.pixelDotRegion2, leftPanel.x, leftPanel.y, leftPanel.width, leftPanel.height - 40);		
				
				int titleOffsetY = 0;
				int noteOffsetY = 0;
				float noteScaleX = 0.0f;
				float noteScaleY = 0.0f;
				
				if (GameSettings.uiMode == 0) {
					titleOffsetY = 45;
					noteOffsetY = 85;
					noteScaleX = 0.50f;
					noteScaleY = 0.55f;
				} else {
					titleOffsetY = 5;
					noteOffsetY = 50;
					noteScaleX = 0.45f;
					noteScaleY = 0.50f;
				}
				
				Assets.fontBitmap.getData().setScale(0.59f, 0.65f);
				Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.65f);
				glyphLayout.setText(Assets.fontBitmap, Strings.getString(59));
				Assets.fontBitmap.draw(
						GameCore.batch, 
						Strings.getString(59),  
						leftPanel.x + leftPanel.width / 2.0f - glyphLayout.width / 2.0f,
						leftPanel.y + leftPanel.height / 2.0f - titleOffsetY
				);

				Assets.fontBitmap.getData().setScale(noteScaleX, noteScaleY);
				Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.55f);
				Assets.fontBitmap.draw(
						GameCore.batch, 
						Strings.getString(60),  
						leftPanel.x + leftPanel.width / 2.0f,
						leftPanel.y + leftPanel.height / 2.0f - noteOffsetY,
						0,
						1,
						false
				);
				
				// Mode 1 hides the start button and makes a tap on it do nothing.
				selectedMode = 1;
			} else {
				Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.75f);
				Assets.fontBitmap.getData().setScale(0.45f, 0.50f);
				// The stats read GameSettings.primaryWeapon[0], not the strip, and match the strip
				// only once update has copied the selection.
				Assets.fontBitmap.draw(
						GameCore.batch, 
						GameSettings.primaryWeapons[GameSettings.primaryWeapon[0]].name,  
						leftPanel.x + 10,
						leftPanel.y + leftPanel.height / 2.0f + 105
				);

				Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.55f);
				Assets.fontBitmap.getData().setScale(0.40f, 0.45f);
				Assets.fontBitmap.draw(
						GameCore.batch, 
						"Damage:",  
						leftPanel.x + 10,
						leftPanel.y + leftPanel.height / 2.0f - 35
				);
				
				Assets.fontBitmap.draw(
						GameCore.batch, 
						"Rate:",  
						leftPanel.x + 10,
						leftPanel.y + leftPanel.height / 2.0f - 60
				);
				
				Assets.fontBitmap.draw(
						GameCore.batch, 
						"Capacity:",  
						leftPanel.x + 10,
						leftPanel.y + leftPanel.height / 2.0f - 85
				);
				
				Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.75f);
				Assets.fontBitmap.draw(
						GameCore.batch, 
						"Potential DPS:",  
						leftPanel.x + 10,
						leftPanel.y + leftPanel.height / 2.0f - 120
				);
				
				// "%.01f" gives one decimal place, for example 12.345 becomes "12.3".
				formatter.format("%.01f", GameSettings.primaryWeapons[GameSettings.primaryWeapon[0]].damage);

				// Alignment 16 right-aligns in libGDX, so values end at 10 units from the panel's
				// right edge while the labels start 10 units in from the left.
				Assets.fontBitmap.draw(
						GameCore.batch, 
						textBuilder.toString(),  
						leftPanel.x + leftPanel.width - 10,
						leftPanel.y + leftPanel.height / 2.0f - 35,
						0,
						16,
						false
				);
				
				// Removes the damage text, since the next format call would otherwise append to
				// it.
				textBuilder.setLength(0);
				float potentialDPS = 0.0f;
				
				MissileSpec spec = GameSettings.primaryWeapons[GameSettings.primaryWeapon[0]];
				float shotsPerSecond = 1.0f / spec.shotRate;
				
				// DPS = damage * shots per second * count. With damage 10, shotRate 0.25
				// and count 2, that is 10 * 4 * 2 = 80.0. For type 14 and above the rate shows
				// "-.-" and DPS is the raw damage.
				if (spec.type < 14) {
					potentialDPS = spec.damage * shotsPerSecond * spec.count;
					// Shots per second: a shotRate of 0.25 shows "4.0".
					formatter.format("%.01f", 1.0f / spec.shotRate);
				} else {
					formatter.format("-.-");
					potentialDPS = GameSettings.primaryWeapons[GameSettings.primaryWeapon[0]].damage;
				}
				
				Assets.fontBitmap.draw(
						GameCore.batch, 
						textBuilder.toString(),  
						leftPanel.x + leftPanel.width - 10,
						leftPanel.y + leftPanel.height / 2.0f - 60,
						0,
						16,
						false
				);

				textBuilder.setLength(0);
				textBuilder.append(GameSettings.primaryWeapons[GameSettings.primaryWeapon[0]].burstSize);

				Assets.fontBitmap.draw(
						GameCore.batch, 
						textBuilder.toString(),  
						leftPanel.x + leftPanel.width - 10,
						leftPanel.y + leftPanel.height / 2.0f - 85,
						0,
						16,
						false
				);
				
				textBuilder.setLength(0);
				formatter.format("%.01f", potentialDPS);
				
				Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.75f);
				Assets.fontBitmap.draw(
						GameCore.batch, 
						textBuilder.toString(),  
						leftPanel.x + leftPanel.width - 10,
						leftPanel.y + leftPanel.height / 2.0f - 120,
						0,
						16,
						false
				);	
				textBuilder.setLength(0);
				
				selectedMode = 0;
			}
		}

		// Only the ammo state of the right panel changes selectedMode, raising it to 2 whatever
		// the left panel set; its upgrade and stats states leave the left panel's value.
		if (rightStrip.selected >= GameSettings.ammoB) {
			GameCore.batch.setColor(1.0f, 0.0f, 0.0f, 0.25f + flashAlpha);
			GameCore.batch.draw(Assets.pixelDotRegion2, rightPanel.x, rightPanel.y, rightPanel.width, rightPanel.height - 40);		
			if (GameSettings.uiMode == 0)
				Assets.fontBitmap.getData().setScale(0.52f, 0.60f);
			else
				Assets.fontBitmap.getData().setScale(0.48f, 0.50f);
			
			Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.55f);
			Assets.fontBitmap.draw(
					GameCore.batch, 
					Strings.getString(58),  
					rightPanel.x + 2 + rightPanel.width / 2.0f,
					rightPanel.y + rightPanel.height / 2.0f - 45,
					0,
					1,
					false
			);

			selectedMode = 2;
		} else {
			// Same upgrade test as the left panel, using the secondary upgrade table.
			if (rightStrip.selected >= GameSettings.secondaryUpgrades[GameSettings.difficulties[0]]) {
				GameCore.batch.setColor(0.5f, 0.5f, 1.0f, 0.25f + flashAlpha);
				GameCore.batch.draw(Assets.pixelDotRegion2, rightPanel.x, rightPanel.y, rightPanel.width, rightPanel.height - 40);		
				
				int titleOffsetY = 0;
				int noteOffsetY = 0;
				float noteScaleX = 0.0f;
				float noteScaleY = 0.0f;
				
				if (GameSettings.uiMode == 0) {
					titleOffsetY = 45;
					noteOffsetY = 85;
					noteScaleX = 0.50f;
					noteScaleY = 0.55f;
				} else {
					titleOffsetY = 5;
					noteOffsetY = 50;
					noteScaleX = 0.45f;
					noteScaleY = 0.50f;
				}
				
				Assets.fontBitmap.getData().setScale(0.59f, 0.65f);
				Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.65f);
				glyphLayout.setText(Assets.fontBitmap, Strings.getString(59));
				Assets.fontBitmap.draw(
						GameCore.batch, 
						Strings.getString(59),  
						rightPanel.x + rightPanel.width / 2.0f - glyphLayout.width / 2.0f,
						rightPanel.y + rightPanel.height / 2.0f - titleOffsetY
				);

				Assets.fontBitmap.getData().setScale(noteScaleX, noteScaleY);
				Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.55f);
				Assets.fontBitmap.draw(
						GameCore.batch, 
						Strings.getString(60),  
						rightPanel.x + rightPanel.width / 2.0f,
						rightPanel.y + rightPanel.height / 2.0f - noteOffsetY,
						0,
						1,
						false
				);
			} else {
				Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.75f);
				Assets.fontBitmap.getData().setScale(0.45f, 0.50f);
				Assets.fontBitmap.draw(
						GameCore.batch, 
						GameSettings.secondaryWeapons[GameSettings.secondaryWeapon[0]].name,  
						rightPanel.x + 10,
						rightPanel.y + rightPanel.height / 2.0f + 105
				);

				Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.55f);
				Assets.fontBitmap.getData().setScale(0.40f, 0.45f);
				Assets.fontBitmap.draw(
						GameCore.batch, 
						"Damage:",  
						rightPanel.x + 10,
						rightPanel.y + rightPanel.height / 2.0f - 35
				);
				
				Assets.fontBitmap.draw(
						GameCore.batch, 
						"Range:",  
						rightPanel.x + 10,
						rightPanel.y + rightPanel.height / 2.0f - 60
				);
				
				Assets.fontBitmap.draw(
						GameCore.batch, 
						"Capacity:",  
						rightPanel.x + 10,
						rightPanel.y + rightPanel.height / 2.0f - 85
				);
				
				Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.75f);
				Assets.fontBitmap.draw(
						GameCore.batch, 
						"Potential DPS:",  
						rightPanel.x + 10,
						rightPanel.y + rightPanel.height / 2.0f - 120
				);
				
				formatter.format("%.01f", GameSettings.secondaryWeapons[GameSettings.secondaryWeapon[0]].damage);

				Assets.fontBitmap.draw(
						GameCore.batch, 
						textBuilder.toString(),  
						rightPanel.x + rightPanel.width - 10,
						rightPanel.y + rightPanel.height / 2.0f - 35,
						0,
						16,
						false
				);
				
				textBuilder.setLength(0);

				// Computed here but used only for the DPS line; the second row of this panel shows
				// range instead of rate.
				float shotsPerSecond = 1.0f / GameSettings.secondaryWeapons[GameSettings.secondaryWeapon[0]].shotRate;
				formatter.format("%.01f", GameSettings.secondaryWeapons[GameSettings.secondaryWeapon[0]].range);

				Assets.fontBitmap.draw(
						GameCore.batch, 
						textBuilder.toString(),  
						rightPanel.x + rightPanel.width - 10,
						rightPanel.y + rightPanel.height / 2.0f - 60,
						0,
						16,
						false
				);

				textBuilder.setLength(0);
				textBuilder.append(GameSettings.secondaryWeapons[GameSettings.secondaryWeapon[0]].burstSize);

				Assets.fontBitmap.draw(
						GameCore.batch, 
						textBuilder.toString(),  
						rightPanel.x + rightPanel.width - 10,
						rightPanel.y + rightPanel.height / 2.0f - 85,
						0,
						16,
						false
				);
				
				textBuilder.setLength(0);
				
				// Unlike the primary side there is no type test: DPS is always damage times shots
				// per second times count.
				float potentialDPS = GameSettings.secondaryWeapons[GameSettings.secondaryWeapon[0]].damage * shotsPerSecond * GameSettings.secondaryWeapons[GameSettings.secondaryWeapon[0]].count;
				formatter.format("%.01f", potentialDPS);
				
				Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.75f);
				Assets.fontBitmap.draw(
						GameCore.batch, 
						textBuilder.toString(),  
						rightPanel.x + rightPanel.width - 10,
						rightPanel.y + rightPanel.height / 2.0f - 120,
						0,
						16,
						false
				);	
				textBuilder.setLength(0);
			}
		}		
		
		Assets.fontBitmap.setColor(1, 1, 1, 1.0f);
		Assets.fontBitmap.getData().setScale(0.59f, 0.65f);
		// The shown level number is selectedLevel + 1.
		textBuilder.append("#").append(GameCore.selectedLevel + 1).append(" ");
		textBuilder.append(Strings.getString(54));
		glyphLayout.setText(Assets.fontBitmap, textBuilder.toString());
		// Centered on x 400, the middle of the 800-wide screen, near the top edge.
		Assets.fontBitmap.draw(GameCore.batch, textBuilder.toString(), 400.0f - glyphLayout.width / 2.0f, 475.0f);
		textBuilder.setLength(0);

		Assets.fontBitmap.setColor(1.0f, 1.0f, 0.60f, 0.90f);
		Assets.fontBitmap.getData().setScale(0.50f, 0.56f);
		glyphLayout.setText(Assets.fontBitmap, Strings.getString(55));
		// Header titles are centered in each panel's 40-unit top band, 8 units below its top.
		Assets.fontBitmap.draw(
				GameCore.batch,
				Strings.getString(55),
				leftPanel.x + leftPanel.width / 2.0f - glyphLayout.width / 2.0f,
				leftPanel.y + leftPanel.height - 8
		);
		
		glyphLayout.setText(Assets.fontBitmap, Strings.getString(56));
		Assets.fontBitmap.draw(
				GameCore.batch,
				Strings.getString(56),
				rightPanel.x + rightPanel.width / 2.0f - glyphLayout.width / 2.0f,
				rightPanel.y + rightPanel.height - 8
		);
		
		GameCore.batch.setColor(1, 1, 1, 1.0f);

		GameCore.batch.draw(
				Assets.panelSmallRegion, 
				backButton.x, 
				backButton.y, 
				backButton.width,
				backButton.height
		);
		
		// Mode 0 draws the start button at its normal size, mode 2 draws it 40 units wider to the
		// left, and mode 1 draws none.
		if (selectedMode == 0) {
			GameCore.batch.draw(
					Assets.panelSmallRegion, 
					startButton.x, 
					startButton.y, 
					startButton.width,
					startButton.height
			);
		} else {
			if (selectedMode == 2) {
				GameCore.batch.draw(
						Assets.panelSmallRegion, 
						startButton.x - 40, 
						startButton.y, 
						startButton.width + 40,
						startButton.height
				);
			}
		}

		Assets.fontBitmap.setColor(1, 1, 1, 1.0f);
		// The vertical font scale also follows GameCore.scaleY, as the buttons were scaled with
		// scaleCenteredY.
		Assets.fontBitmap.getData().setScale(0.59f, GameCore.scaleY * 0.65f);
		glyphLayout.setText(Assets.fontBitmap, Strings.getString(10));
		Assets.fontBitmap.draw(
				GameCore.batch, 
				Strings.getString(10), 
				backButton.x + backButton.width / 2.0f - glyphLayout.width / 2.0f, 
				backButton.y + (int) (backButton.height * 0.78f)
		);
		
		if (selectedMode == 0) {
			glyphLayout.setText(Assets.fontBitmap, Strings.getString(57));
			Assets.fontBitmap.draw(
					GameCore.batch, 
					Strings.getString(57), 
					startButton.x + startButton.width / 2.0f - glyphLayout.width / 2.0f, 
					startButton.y + (int) (startButton.height * 0.78f)
			);
		} else {
			if (selectedMode == 2) {
				if (GameSettings.uiMode == 0)
					Assets.fontBitmap.getData().setScale(0.50f, GameCore.scaleY * 0.65f);
				else
					Assets.fontBitmap.getData().setScale(0.59f, GameCore.scaleY * 0.65f);
				
				glyphLayout.setText(Assets.fontBitmap, Strings.getString(64));
				// Centers the store label in the widened button: its left edge is startButton.x -
				// 40 and its width startButton.width + 40.
				Assets.fontBitmap.draw(
						GameCore.batch, 
						Strings.getString(64), 
						startButton.x - 40 + (startButton.width + 40) / 2.0f - glyphLayout.width / 2.0f, 
						startButton.y + (int) (startButton.height * 0.78f)
				);
			}
		}
		
		// Drawn last so the layer covers the whole screen.
		if (phase != 1) {
			GameCore.batch.setColor(1, 1, 1, flashAlpha);
			GameCore.batch.draw(Assets.pixelDotRegion, 0, 0, 800, 480);
		}

		GameCore.batch.end();
	}

	@Override
	public final void resume() {
	}

	/**
	 * Only drops references held by the screen; no assets are disposed here.
	 */
	@Override
	public final void dispose() {
		backButton = null;
		startButton = null;
		leftPanel = null;
		rightPanel = null;
		
		inputProcessor = null;

		leftStrip = null;
		rightStrip = null;
	}

	/**
	 * Handles button taps and back presses, copies the strip selections into GameSettings, and
	 * advances the flash animation.
	 */
	@Override
	public final void update(float delta) {
		// Zeroed first, so a back press, which skips the unproject, tests the origin.
		GameCore.tempVector.x = 0.0f;
		GameCore.tempVector.y = 0.0f;

		if (Gdx.input.justTouched() || backPressed) {
			if (!backPressed) {
				GameCore.orthoCamera.unproject(GameCore.tempVector.set(Gdx.input.getX(), Gdx.input.getY(), 0.0f));
			}
			// A back press counts as a back-button hit even with no touch, since the vector was
			// left at the origin.
			if (GeometryUtils.containsPoint(backButton, GameCore.tempVector.x, GameCore.tempVector.y) || backPressed) {
				Assets.playSound(Assets.clickSound);
				game.setScreen(new LevelScreen(game, 0, false));
			} else {
				if (!backPressed) {
					if (GeometryUtils.containsPoint(startButton, GameCore.tempVector.x, GameCore.tempVector.y)) {
						Assets.playSound(Assets.clickSound);
						// Acts on selectedMode from the previous render, so mode 1 leaves a tap on
						// the start area unanswered.
						if (selectedMode == 0) {
									Weapon.loadWeapon(GameSettings.primaryWeapon[0]);

									// The missile is loaded only when the secondary index is below
									// both its upgrade limit and its ammo limit; otherwise -1 is
									// passed.
									if (GameSettings.secondaryWeapon[0] < GameSettings.secondaryUpgrades[GameSettings.difficulties[0]]  && GameSettings.secondaryWeapon[0] < GameSettings.ammoB) {
										Weapon.loadMissile(GameSettings.secondaryWeapon[0]);
									} else {
										Weapon.loadMissile(-1);
									}

									game.setScreen(new GalaxyLevel(game, 0));
						} else if (selectedMode == 2) {
									GameCore.openStore();
								}
					} 
				}
			}
		}
		
		// The stats in render and the weapon loading above read these settings, so this is where
		// the strips' choices reach them.
		if (leftStrip.selected != GameSettings.primaryWeapon[0]) {
			GameSettings.primaryWeapon[0] = leftStrip.selected;
		}
		
		if (rightStrip.selected != GameSettings.secondaryWeapon[0]) {
			GameSettings.secondaryWeapon[0] = rightStrip.selected;
		}
		
		// animations
		if (phase == 0) {
			// The fade lasts one second of accumulated delta, after which the state returns to
			// phase 1 with the timer and alpha cleared.
			flashTimer += delta;
			if (flashTimer < 1.0f) {
				flashAlpha -= delta;
				if (flashAlpha < 0.0f) {
					flashAlpha = 0.0f;
				}
			} else {
				phase = 1;
				flashAlpha = 0.0f;
				flashTimer = 0.0f;
			}
		} 
		// Each pulse rises for 0.25 s at 0.30 per second, about +0.075 on top of the 0.25 overlay
		// alpha, then falls for 0.25 s and restarts from 0; with no locked card the pulse is held
		// at zero.
		if (phase == 1) {
			if (selectedMode != 0) {
				flashTimer += delta;
				if (flashTimer <= 0.25f) {
					flashAlpha += delta * 0.30f;
				} else {
					if (flashTimer <= 0.5f) {
						flashAlpha -= delta * 0.30f;
					} else {
						flashAlpha = 0.0f;
						flashTimer = 0.0f;
					}
				}
			} else {
				flashAlpha = 0.0f;
				flashTimer = 0.0f;
			}
		} 
	}

}
