/**
 * Runs a timed sequence of result screens as a static state machine. enterState and advance pick
 * the next state, setStage rebuilds a text widget for that state and stage, update moves the clock
 * forward 20 ms per call, and render crossfades the outgoing and incoming widgets. Touch and key
 * handlers only call advance or pass input on. Every field is static and shared by all methods.
 * Some states skip themselves by calling advance(true) while they are being built, so one
 * enterState call can chain recursively through several states.
 */
public final class GameFlow implements InputListener {
	private static final int STATE_BADGES = 5;
	private static final int STATE_SLIDESHOW = 11;
	private static final int STATE_STORY = 10;
	private static final int STATE_WIN = 20;
	private static final int STATE_MUSIC = 21;
	private static final int STATE_REWARD = 30;
	private static final int STATE_NEW_SOUND = 31;
	private static final int STATE_NEW_MUSIC = 38;
	private static final int STATE_BADGES_AWARD = 35;
	private static final int STATE_PROGRESS = 40;
	private static final int STATE_REPORT = 50;
	private static final int STATE_COMPLETE = 51;
	private static final int STATE_SPLASH = 60;
	private static final int STATE_GIANTS = 70;
	private static final int STATE_CHAMPION = 71;

	/**
	 * A value of zero or below means no screen is active: the input handlers return early and
	 * render draws no incoming screen.
	 */
	public static int state;

	/**
	 * Index of the sub-step within the current state; advance only moves it forward while it stays
	 * below stageCount(state).
	 */
	private static int stage;

	private static int prevState;

	private static int prevStage;

	/**
	 * Milliseconds since the last setStage, raised by 20 on each update call.
	 */
	public static int elapsed;

	/**
	 * Grows only while audio is idle, so the splash queue waits 800 ms of silence between sounds.
	 */
	private static long holdTime;

	/**
	 * Fade-in length and start delay for the incoming screen; setStage resets them to 500 and 0
	 * and then adjusts them for the state being left.
	 */
	private static int transitionTime;
	private static int transitionDelay;

	/**
	 * How long the previous screen stays drawn while it fades out; 0 hides it at once.
	 */
	private static int fadeOutTime;

	/**
	 * The two widgets swap roles on each stage change, so the old content stays drawable while the
	 * new one is built.
	 */
	private static TextWidget currentScreen = new TextWidget(0.8F);
	private static TextWidget previousScreen = new TextWidget(0.8F);

	/**
	 * Second widget built only by the reward state; it is painted and hit-tested next to
	 * currentScreen.
	 */
	private static TextWidget overlay = new TextWidget();

	private static int[] touchPoint = new int[4];

	private static int iconId;

	/**
	 * Heading of the new-sound screen; null makes the next transition out of that state cut with
	 * no fade-out.
	 */
	private static String pendingText;

	static int lastItemIndex;

	/**
	 * Chosen by the report state; it also sets that state's stage count (2 for 82, otherwise 1).
	 */
	private static int bonusId;

	private static boolean hasSpecial;

	public static int newLevels;

	/**
	 * Recording prevState lets setStage choose how the outgoing screen fades; each new state
	 * begins at stage 0.
	 */
	public static void enterState(int next) {
		prevState = state;
		state = next;
		setStage(0);
	}

	/**
	 * Order matters: timing is reset and the widgets swapped first, then timing is tuned for the
	 * outgoing state, then the now-empty currentScreen is filled, and finally it is finished,
	 * audio is updated and the HUD refreshed.
	 */
	private static void setStage(int stageIndex) {
		int cur;
		prevStage = stage;
		stage = stageIndex;
		elapsed = 0;
		holdTime = 0L;

		// swap the current and previous screens
		TextWidget swap = previousScreen;
		previousScreen = currentScreen;
		currentScreen = swap;

		transitionTime = 500;
		transitionDelay = 0;
		fadeOutTime = 500;

		if (prevState > 0) {
			// stageIndex is reused to hold the outgoing stage for the report check below.
			stageIndex = prevStage;
			int stageCount = stageCount(prevState);

			switch (prevState) {
			case STATE_NEW_MUSIC:
				if (hasSpecial) {
					transitionDelay = 500;
				}
				break;

			case STATE_NEW_SOUND:
				if (pendingText != null) {
					transitionDelay = 500;
				} else {
					fadeOutTime = 0;
				}
				break;

			case STATE_REPORT:
				// Only the last report stage delays the next fade-in; with bonusId 82 there are
				// two stages, so leaving stage 1 waits 500 ms.
				if (stageIndex >= stageCount - 1) {
					transitionDelay = 500;
				}
				break;

			case STATE_STORY:
				transitionDelay = 500;
				break;

			case STATE_WIN:
				fadeOutTime = 0;
				break;

			case STATE_BADGES:
			case STATE_SLIDESHOW:
			case STATE_MUSIC:
			case STATE_BADGES_AWARD:
			case STATE_PROGRESS:
			case STATE_COMPLETE:
				fadeOutTime = 0;
				break;

			case STATE_REWARD:
				// With no rewards pending the reward screen cuts away; otherwise the next screen
				// waits 500 ms.
				if (!Ranking.hasRewards()) {
					fadeOutTime = 0;
					break;
				}
				transitionDelay = 500;
				break;
			}

		}


		TextWidget screen = currentScreen;
		int stageNow = stage;
		cur = state;
		screen.reset();
		ItemRecord item;
		switch (cur) {
		case STATE_STORY:
			TextWidget.setText(screen, null, Strings.get(76), 0, 0.8F, 32768, 32768, !GameMain.showHint);
			screen.context.setStyle(5);
			screen.context.setLineAlign(32768);
			screen.context.newLine();
			break;

		case STATE_SLIDESHOW:
			screen.reset();
			screen.context.setStyle(4);
			screen.context.addImage(75);
			screen.context.setStyle(5);
			screen.context.newLine();
			screen.context.setIndent(12);
			screen.context.addImage(77);
			screen.setBox(1.0F, 1.0F, 0, 0, 15, 10);
			Painter.drawFrame(screen, 30, 15, 30, 6);
			break;

		case STATE_MUSIC:
			advance(true);
			break;

		case STATE_WIN:
			advance(true);
			break;

		case STATE_REWARD:
			transitionTime = 850;

			// The first entry while an intro is pending skips the screen once; clearing the flag
			// lets the next entry build it.
			if (GameState.introStep == 0 && GameState.introPending) {
				GameState.introPending = false;
				advance(true);
				break;
			}
			if ((item = GameState.current()).count < 2) {
				item.setLevel(2);
			}

			Audio.play(item.creature);

			TextWidget.setText(screen, null, item.creature.getLabel(), 34, 0.8F, 65536, 65536, !GameMain.showHint);

			overlay.reset();
			overlay.context.setSpacing(-3);
			overlay.context.setBackground(32768);

			String title = Strings.get(item.creature.nameKey);
			String text;
			String detail;
			// Two templates: when a title exists, both {t0} and {t1} are filled in string 184;
			// otherwise string 185 is formatted with the name alone.
			if ((detail = item.creature.getTitle()) != null) {
				StringBuffer buffer;
				StringUtil.replaceAll(
						buffer = new StringBuffer(Strings.get(184)),
						"{t0}",
						title
						);
				StringUtil.replaceAll(buffer, "{t1}", detail);
				text = buffer.toString();
			} else {
				text = ArrayUtil.format(185, title);
			}

			DrawContext ctx = overlay.context;
			FormFiller.fillForm(
					ctx,
					text,
					GameMain.menuItemIds,
					null
					);

			overlay.context.newLine();
			int filled = item.filledCount();

			// One mark per slot: filled slots get symbol 495, the first open slot a cell, the rest
			// 494. For example, size 5 with 2 filled gives 495, 495, a cell, 494, 494.
			for (int j = 0; j < item.size(); ++j) {
				if (j < filled) {
					overlay.context.addSymbol(495);
				} else if (j == filled) {
					overlay.context.addCell(6, 36, 34);
				} else {
					overlay.context.addSymbol(494);
				}
			}

			overlay.context.newLine();
			overlay.context.setIndent(12);

			StringBuffer buffer;
			(buffer = new StringBuffer()).append(Strings.get(186));

			// The high bits of the key (key >> 8) choose which string, counted from 89, goes into
			// {t0}.
			StringUtil.replaceAll(
					buffer,
					"{t0}",
					Strings.get(89 + (item.key >> 8))
					);

			StringUtil.replaceAll(
					buffer,
					"{t1}",
					Painter.formatValue(item.getValue())
					);

			// Slot 5 of the icon table is set before filling the form, so the template picks up
			// this item's bonus icon.
			GameMain.iconIds[5] = 486 + item.getBonus();

			FormFiller.fillForm(
					overlay.context,
					buffer.toString(),
					GameMain.menuItemIds,
					GameMain.iconIds
					);

			overlay.setBox(1.0F, 1.0F, 0, 0, 15, 10);
			Painter.drawFrame(overlay, 30, 15, 30, 6);
			screen.visible = !GameMain.showHint;

			break;

		case STATE_NEW_SOUND:
			int index = GameState.current().key >> 8;

			// When already unlocked at stage 0, the screen is skipped: each pass clears
			// pendingText so the following setStage cuts without a fade, and the loop steps
			// through the remaining stages and out of the state.
			if (stageNow == 0 && GameState.isUnlocked(index)) {
				int count = stageCount(cur);

				for (int n = 0; n < count; ++n) {
					pendingText = null;
					advance(true);
				}
				break;
			}

			// Three strings per index: a heading at 93 + 3 * index and a body for each stage after
			// it. Index 1, stage 0 gives heading 96, body 97 and icon 501.
			int textId = 93 + index * 3;
			iconId = 499 + (index << 1) + stageNow;

			pendingText = Strings.get(textId);

			int shift = 0;

			// Room for the icon: its width plus a 12 px gap is taken off the text width and added
			// to the left offset.
			if (iconId > 0) {
				shift = Digits.widthOf(iconId) + 12;
			}

			TextWidget.setText(screen, pendingText, Strings.get(textId + 1 + stageNow), 0, 0.8F - (float) shift / Digits.getWidth(), 32768, 32768, !GameMain.showHint);

			screen.offsets[1] += shift;

			if (iconId > 0) {
				// Extra bottom padding makes the widget at least as tall as the icon, which is
				// drawn 42 px below the top.
				int dy = MathUtil.max(0, Digits.heightOf(iconId) + 42 - screen.getHeight());
				screen.offsets[3] += dy;
			}

			screen.setAlign(TextWidget.defaultAlign);
			screen.finish();
			break;

		case STATE_NEW_MUSIC:
			item = GameState.current();
			if (item == null || item.creature.getDescription().length() <= 0) {
				advance(true);
				break;
			}

			TextWidget.setText(screen, null, item.creature.getDescription(), 0, 0.8F, 65536, 65536, !GameMain.showHint);
			break;

		case STATE_PROGRESS:
			// Levels gained since the last saved score; if none, the progress screen is skipped.
			newLevels = GameState.score() - GameState.lastScore;
			if (newLevels == 0) {
				advance(true);
				break;
			}

			String s = Strings.get(80);

			screen.reset();
			screen.context.setBackground(32768);
			screen.context.setLineAlign(32768);

			screen.context.addCell(4352, 1, 122);
			screen.context.newLine();

			screen.context.addCell(4608, 1, 40);
			screen.context.newLine();

			screen.context.setStyle(8);
			screen.context.addText(s);
			screen.setRect(30, 30, -140, 30, 383);
			screen.setBox(0.9F, 1.0F, 32768, 32768, 15, 10);
			break;

		case STATE_REPORT:
			bonusId = 0;

			int count = GameState.countOf(3);
			int score = GameState.score();

			// A bonus is shown only when the count of kind 3 grew, and the first matching branch
			// wins: the very first one gives 82, otherwise the first score threshold crossed since
			// lastScore. lastScore 15 and score 25 give 85, and only one threshold is reported
			// even if several are crossed.
			if (count > GameState.lastCount) {
				if (count == 1) {
					bonusId = 82;
				} else if (score >= 2 && GameState.lastScore < 2) {
					bonusId = 84;
				} else if (score >= 20 && GameState.lastScore < 20) {
					bonusId = 85;
				} else if (score >= 40 && GameState.lastScore < 40) {
					bonusId = 86;
				} else if (score >= 60 && GameState.lastScore < 60) {
					bonusId = 87;
				}
			}

			if (bonusId > 0) {
				// Horizontal alignment alternates by stage: stage 0 passes 0, stage 1 passes
				// 65536.
				TextWidget.setText(
						screen,
						null,
						Strings.get(bonusId + stageNow),
						0,
						0.8F,
						(stageNow % 2) << 16,
						65536,
						!GameMain.showHint
						);
				break;
			}

			advance(true);
			break;

		case STATE_COMPLETE:
			advance(true);
			break;

		case STATE_SPLASH:
			// The splash plays the ranking queue one sound at a time; with no queue it is skipped.
			if (Ranking.queue == null) {
				advance(true);
				break;
			}
			Audio.play(Ranking.soundId);
			holdTime = 0L;
			tickHold();
			break;

		case STATE_GIANTS:
			screen.reset();
			screen.context.setStyle(4);
			screen.context.addImage(78);
			screen.context.setStyle(5);
			screen.context.newLine();
			screen.context.setIndent(12);
			screen.context.addImage(79);
			screen.setBox(1.0F, 1.0F, 0, 0, 15, 10);
			Painter.drawFrame(screen, 30, 15, 30, 6);
			screen.visible = !GameMain.showHint;
			break;

		case STATE_CHAMPION:
			item = Ranking.getItem(Audio.getTrack());
			item.setLevel(3);
			TextWidget.setText(screen, null, item.creature.getLabel(), 0, 0.8F, 32768, 32768, !GameMain.showHint);
			break;
		}

		screen.finish();
		Audio.update();
		refresh();
	}

	/**
	 * States not listed have 0 stages, so advance leaves them at once. Report, and new-sound for
	 * indexes 4 and above, fall through to the bonusId rule.
	 */
	private static int stageCount(int screenId) {
		switch (screenId) {
		case STATE_NEW_SOUND:
			switch (GameState.current().key >> 8) {
			case 0:
			case 1:
			case 2:
			case 3:
				return 2;
			default:
				break;
			}
			break;

		case STATE_REPORT:
			break;

		case STATE_WIN:
			return 3;

		default:
			return 0;
		}

		switch (bonusId) {
		case 82:
			return 2;
		default:
			return 1;
		}
	}

	/**
	 * Forward moves stay within the state while stages remain; setting prevState to state makes
	 * setStage treat this as a transition inside the same state. In several states a backward move
	 * does nothing, while reward and badges-award go back to the giants state.
	 */
	public static void advance(boolean forward) {
		int stages = stageCount(state);

		if (forward && stage + 1 < stages) {
			prevState = state;
			setStage(stage + 1);
			return;
		}

		switch (state) {
		case STATE_STORY:
			enterState(STATE_SLIDESHOW);
			break;

		case STATE_BADGES:
			enterState(STATE_STORY);
			break;

		case STATE_SLIDESHOW:
			enterState(STATE_WIN);
			break;

		case STATE_WIN:
			Ranking.reset();
			enterState(STATE_MUSIC);
			break;

		case STATE_MUSIC:
			GameMain.setItemEvent(Ranking.getItem(0));
			enterState(STATE_REWARD);
			break;

		case STATE_REWARD:
			if (forward) {
				enterState(STATE_NEW_SOUND);
				break;
			}

			enterState(STATE_GIANTS);
			break;

		case STATE_NEW_SOUND:
			enterState(STATE_BADGES_AWARD);

			// When no pending event is handled, the game state and ranking queue are cleared and
			// saved.
			if (!GameMain.handlePending()) {
				GameState.clear();
				Ranking.clearQueue();
				GameState.save();
			}
			break;

		case STATE_BADGES_AWARD:
			if (forward) {
				hasSpecial = GameState.hasSpecial() && GameState.unlocked;

				enterState(STATE_NEW_MUSIC);
				break;
			}

			enterState(STATE_GIANTS);
			break;

		case STATE_NEW_MUSIC:
			if (forward) {
				enterState(STATE_PROGRESS);
			}
			break;

		case STATE_PROGRESS:
			if (forward) {
				enterState(STATE_REPORT);
			}
			break;

		case STATE_REPORT:
			if (forward) {
				// These snapshots become the baseline that the next report compares against.
				GameState.lastScore = GameState.score();
				GameState.lastCount = GameState.countOf(3);

				GameState.save();
				enterState(STATE_COMPLETE);
			}
			break;

		case STATE_COMPLETE:
			if (forward) {
				enterState(STATE_SPLASH);
			}
			break;

		case STATE_SPLASH:
			if (forward) {
				enterState(STATE_GIANTS);
			}
			break;

		case STATE_GIANTS:
			// A track of -1 means nothing is playing. Items whose key >> 8 is below 4 reopen the
			// reward screen; others show the champion.
			if (forward && Audio.getTrack() != -1) {
				ItemRecord item = Ranking.getItem(Audio.getTrack());

				if ((item.key >> 8) < 4) {
					GameMain.setItemEvent(item);
					enterState(STATE_REWARD);
					break;
				}

				enterState(STATE_CHAMPION);
			}
			break;

		case STATE_CHAMPION:
			enterState(STATE_GIANTS);
			break;

		default:
			// Any unlisted state ends the flow by entering state 0.
			enterState(0);
			break;
		}

	}

	/**
	 * Rebuilds the HUD from scratch for the current state; setStage calls it, and so does update
	 * whenever transition progress changes.
	 */
	public static void refresh() {
		Hud.clear();

		switch (state) {
		case STATE_SLIDESHOW:
			if (Ranking.isReady()) {
				Hud.show(11, Strings.get(36), 0);
			}

			Hud.show(10, null, 408);
			break;

		case STATE_STORY:
			Hud.show(10, null, 408);
			break;

		case STATE_GIANTS:
			Hud.show(10);
			break;

		case STATE_CHAMPION:
			Hud.show(10, null, 410);
			break;
		case STATE_NEW_SOUND:
		case STATE_PROGRESS:
		default:
			break;
		case STATE_REWARD:
			Hud.show(10, null, 410);
			break;
		}
	}

	public static boolean isPlayState() {
		return state == STATE_SLIDESHOW || state == STATE_GIANTS;
	}

	/**
	 * The widget sees the pointer first, then the state decides whether to advance.
	 */
	public static void handleTouch(int type, int x, int y) {
		if (state <= 0) {
			return;
		}

		currentScreen.handlePointer(type, x, y);

		switch (state) {
		case STATE_STORY:
		case STATE_WIN:
		case STATE_NEW_SOUND:
		case STATE_NEW_MUSIC:
		case STATE_PROGRESS:
		case STATE_REPORT:
		case STATE_COMPLETE:
			if (Input.wasPressed()) {
				advance(true);
			}
			break;

		case STATE_REWARD:
			if (Input.wasPressed()) {
				// A press goes forward only when it lands on the item or a widget; any other press
				// goes back.
				advance(hitsTarget(x, y));
				return;
			}

			// Event type 32 outside the target is first passed to audio, then steps back.
			if (type == 32 && !hitsTarget(x, y)) {
				Audio.route(type, x, y, false);
				advance(false);
			}
			break;

		case STATE_CHAMPION:
			if (Input.wasPressed()) {
				advance(true);
				return;
			}

			if (type == 32 && !currentScreen.containsPoint(x, y)) {
				Audio.route(type, x, y, false);
				advance(false);
			}

		default:
			break;
		}
	}

	/**
	 * A hit is within 60 px of the item's cell (3600 = 60 * 60) when Painter.measure gives 0 or
	 * less, or inside either widget.
	 */
	private static boolean hitsTarget(int x, int y) {
		ItemRecord item;
		if ((item = GameState.current()) != null && Painter.measure(item, -1) <= 0) {
			Geometry.fillPoint(touchPoint, item.creature.cellId);

			int dx = x - touchPoint[0];
			int dy = y - touchPoint[1];

			if (dx * dx + dy * dy < 3600) {
				return true;
			}
		}

		if (currentScreen.containsPoint(x, y)) {
			return true;
		}

		if (overlay.containsPoint(x, y)) {
			return true;
		}

		return false;
	}

	public static void handleKey(int key, int action) {
		if (state <= 0) {
			return;
		}

		// Only key 16 counts; action 10 is enter and 11 is cancel, and the champion state accepts
		// any action.
		boolean isAction = key == 16;
		boolean enter = isAction && action == 10;
		boolean cancel = isAction && action == 11;

		switch (state) {
		case STATE_NEW_SOUND:
		case STATE_PROGRESS:
			if (cancel) {
				advance(true);
				return;
			}
			break;

		case STATE_SLIDESHOW:
			if (enter) {
				GameCanvas.pushOp(22);
				return;
			}

			if (cancel) {
				advance(true);
				return;
			}
			break;

		case STATE_STORY:
			if (enter) {
				GameCanvas.pushOp(22);
				return;
			}
			break;

		case STATE_REWARD:
			if (enter) {
				advance(false);
				return;
			}
			break;
		case STATE_CHAMPION:
			if (isAction) {
				advance(true);
				return;
			}
			break;
		case STATE_GIANTS:
			if (enter) {
				GameCanvas.pushOp(22);
				return;
			}
			break;
		}

	}

	/**
	 * Called once per 20 ms tick. The HUD is refreshed only when progress changed, so not while
	 * inactive or still waiting out a delay.
	 */
	public static void update() {
		float before = getProgress();
		elapsed += 20;
		float after = getProgress();
		currentScreen.tick();

		switch (state) {
		case STATE_BADGES:
			if (elapsed >= 500) {
				advance(true);
			}
			break;

		case STATE_PROGRESS:
			// Holds for 4600 ms plus 400 ms per point counted up. For example, newLevels 2 gives
			// 5400 ms, which is 270 ticks.
			if (elapsed >= 1600 + newLevels * 400 + 3000) {
				advance(true);
			}
			break;

		case STATE_SPLASH:
			tickHold();
			break;

		}

		if (before != after) {
			refresh();
		}
	}

	/**
	 * After 800 ms of silence the next queued sound plays. When the queue runs out, it is cleared,
	 * the item at lastItemIndex plays, and the flow advances.
	 */
	private static void tickHold() {
		if (!Audio.isBusy()) {
			holdTime += 20L;
		}

		if (holdTime < 800L) {
			return;
		}

		if (Ranking.queueIndex + 1 < Ranking.queue.length) {
			Audio.play(
					Ranking.getItem(Ranking.queue[++Ranking.queueIndex]).creature
					);

			holdTime = 0L;
		} else {
			Ranking.queue = null;
			Ranking.queueIndex = -1;
			Audio.play(
					Ranking.getItem(lastItemIndex).creature
					);

			advance(true);
		}
	}

	public static void render() {
		float fade = -1.0F;


		if (prevState > 0 && fadeOutTime > 0 && elapsed < fadeOutTime) {
			// Fades linearly from 1 to 0; elapsed 250 of 500 gives 0.5.
			fade = 1.0F * (fadeOutTime - elapsed) / fadeOutTime;
		}

		if (fade >= 0.0F) {
			drawState(prevState, prevStage, fade, 0.0F, previousScreen);
		}


		float f;
		if (state > 0) {
			if (transitionTime > 0 || transitionDelay > 0) {
				long time;
				// -1 keeps the new screen hidden during the delay; with a 500 ms delay and 500 ms
				// fade, elapsed 750 gives 0.5.
				if ((time = elapsed - transitionDelay) < 0L) {
					f = -1.0F;
				} else if (transitionTime > 0 && time < transitionTime) {
					f = 1.0F * time / transitionTime;
				} else {
					f = 1.0F;
				}
			} else {
				f = 1.0F;
			}
		} else {
			f = -1.0F;
		}

		// After the fade-in ends, progress exceeds 1 by the seconds elapsed, so the drift offset
		// grows 0.8 per second (2 s gives 1.6).
		float t = getProgress() - 1.0F;
		float offsetX = Math.max(0.0F, t) * 800.0F / 1000.0F;

		if (f >= 0.0F) {
			drawState(state, stage, f, offsetX, currentScreen);

			switch (state) {
			case STATE_SPLASH:
				Painter.paintLabel(Strings.get(81));
				break;

			case STATE_STORY:
				Painter.paintLabel(Strings.get(75));
				break;

			case STATE_NEW_SOUND:
				return;
			}

		}
	}

	public static void dispatchDrag(int type, int x, int y) {
		if (state > 0) {
			currentScreen.drag(type, x, y);
		}
	}

	public static boolean hasPendingRewards() {
		return state >= STATE_SLIDESHOW && Ranking.isReady();
	}

	/**
	 * Flags add up: 1 when the item has a count, 3 when it is the track or sound now playing, and
	 * 4 added for the queue entry now playing. Entries later in the queue return 0. In the reward
	 * state only the intro step's item gets 3.
	 */
	public static int getEntryFlags(ItemRecord item) {
		int highlight = 0;

		if (state != STATE_GIANTS && state != STATE_SPLASH) {
			if (state == STATE_REWARD && item.key == GameState.introStep) {
				highlight = 3;
			}
		} else {
			if (item.count >= 1) {
				highlight = 1;
				if (Audio.getTrack() == item.key || Audio.soundId == item.key) {
					highlight = 3;
				}
			}

			if (Ranking.queue != null) {
				for (int i = 0; i < Ranking.queue.length; ++i) {
					if (Ranking.queue[i] == item.key) {
						if (i == Ranking.queueIndex) {
							return highlight | 4;
						}

						if (i > Ranking.queueIndex) {
							highlight = 0;
						}

						return highlight;
					}
				}
			}
		}

		return highlight;
	}

	/**
	 * Returns -1 until the delay has passed, 0 to 1 during the fade-in, then 1 plus the seconds
	 * since. transitionTime 500, no delay and elapsed 1500 give 2.0.
	 */
	private static float getProgress() {
		float progress = -1.0F;

		if (state > 0) {
			long time = elapsed;

			if (transitionDelay > 0) {
				time -= transitionDelay;
			}

			if (time > 0L) {
				if (transitionTime > 0 && time < transitionTime) {
					progress = 1.0F * time / transitionTime;
				} else {
					progress = 1.0F + (time - transitionTime) / 1000.0F;
				}
			}
		}

		return progress;
	}

	private static void drawState(int stateId, int stageId, float progress, float offset, TextWidget screen) {
		switch (stateId) {
		case STATE_WIN:
			Painter.paintSlide(screen, progress, offset, stageId);
			break;

		case STATE_SLIDESHOW:
			Painter.paintFill(screen, progress, 0);
			break;

		case STATE_STORY:
			screen.setScale(progress, offset);
			break;

		case STATE_REWARD:
			ItemRecord item = GameState.current();

			// The mark fades in over the first 60% and the overlay over the last 60%; progress 0.7
			// gives mark 1.0 and overlay 0.5.
			float markOpacity = Math.min(Math.max(progress, 0.0F), 0.6F) / 0.6F;

			Painter.paintMark(Painter.measure(item, -1), markOpacity);

			float overlayOpacity = (Math.min(Math.max(progress, 0.4F), 1.0F) - 0.4F) / 0.6F;

			Painter.paintOverlay(overlay, overlayOpacity, offset, 0);
			Painter.paintOverlay(screen, overlayOpacity, offset, 65536);
			break;

		case STATE_NEW_SOUND:
			screen.setScale(progress, offset);

			if (iconId > 0 && progress >= 1.0F) {
				int px = screen.getX() + screen.context.getWidth() + screen.margin[0];
				int py = screen.getY() + 42;

				Digits.drawImage(iconId, px, py);
			}
			break;

		case STATE_NEW_MUSIC:
			Painter.paintFill(screen, progress, 65536);
			break;

		case STATE_PROGRESS:
			screen.setProgress(progress);
			break;

		case STATE_REPORT:
			Painter.paintSlide(screen, progress, offset, stageId);
			break;

		case STATE_GIANTS:
			Painter.paintFill(screen, progress, 0);

			// The score is right-aligned 50 px from the edge, with icon 497 first, icon 402 33 px
			// later, and the digits 11 px after that, centred on y 22.
			String s = Integer.toString(GameState.lastScore);

			int textW = Digits.width(11, s);
			int px = Digits.getWidth() - 50 - textW;
			int py = 6;

			Digits.drawImage(497, px, py);

			px += 33;
			py = 12;

			Digits.drawImage(402, px, py);

			px += 11;
			py = 22 - Digits.height(11) / 2;

			Digits.drawText(11, s, px, py);
			break;

		case STATE_CHAMPION:
			screen.setScale(progress, offset);
			break;
		}
	}
}
