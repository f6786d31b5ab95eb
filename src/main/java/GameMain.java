/**
 * Enthält die main-Klasse
 */

public final class GameMain extends GameCanvas implements InputListener {
	public static Scene currentScene;

	public static int elapsedTicks;

	public static final int[] menuItemIds = { 1, 3, 6, 8, 5, 4, 10, 11, 2 };

	public static int[] iconIds = { 401, 402, 484, 404, 403, 0 };

	private MenuView menuView = new MenuView( 0.8f );
	private static TextWidget messageBox = new TextWidget( 0.8f );
	private int[] screenBounds = new int[ 4 ];

	private static int musicHandle = -1;
	private static int musicVolume;
	private static int soundHandle = -1;

	private DrawContext menuForm = new DrawContext();
	public static int layoutOffset;

	public static boolean dirty;

	private static long startTime;

	private static int[] languageIndices;
	private static int currentLanguage = -1;

	public static boolean showHint;

	@Override
	public final int onEvent( int event, int param, int source ) {
		// Both limits are cleared on every event, so only a branch below that sets one again
		// (event 20 from source 10) leaves a limit in place.
		setLimitA( 0 );
		setLimitB( 0 );
		if ( event == 1 ) {
			pause();
			stop();
			return 0;
		}
		if ( event == 11 ) {
			return 0;
		}
		if ( source == 11 ) {
			GameState.reset();
			pushFlag( 10 );
			pushNop();
			return 0;
		}
		if ( source == 12 ) {
			GameState.save();
			Platform.exit();
		}
		int newLevel = 0;
		pause();
		setFrame( 8 );
		setFrame( 15 );
		setFrame( 12 );
		switch ( event ) {
		case 0:
			setFrame( 6 );
			if ( source == 0 ) {
				// The handles are created only once, on the first event 0 from source 0; until
				// then setMusicVolume and setSoundVolume do nothing because they test for -1.
				if ( musicHandle == -1 ) {
					musicHandle = SoundPlayer.create();
				}
				if ( soundHandle == -1 ) {
					soundHandle = SoundPlayer.create();
				}

				// This equals one third of the 2π/100 spacing between table points, so each angle
				// moves at most a third of a step either way and neighbouring angles cannot swap
				// order.
				final float HALFWIDTH = 0.020943953f;
				final int CIRCLE_RES = 200;
				// The table holds 100 interleaved cosine/sine pairs, so idx advances by two per
				// point and ends at 200.
				Geometry.circleTable = new float[ CIRCLE_RES ];
				int idx = 0;
				float maxAngle = 6.2831855f;
				int circleRes = CIRCLE_RES / 2;
				for ( int i = 0; i < circleRes; i++ ) {
					// Point i sits at 2π·i/100 plus uniform jitter in [-HALFWIDTH, +HALFWIDTH);
					// for example, i = 25 lands near π/2, giving a pair close to (0, 1).
					float angle = maxAngle * i / ( float ) circleRes - HALFWIDTH + Platform.random.nextFloat() * 2 * HALFWIDTH;
					Geometry.circleTable[ idx++ ] = ( float ) Math.cos( angle );
					Geometry.circleTable[ idx++ ] = ( float ) Math.sin( angle );
				}

				String[] languageStrings = StringUtil.split( Platform.getProperty( "languages" ), "," );
				languageIndices = new int[ languageStrings.length ];
				for ( int i = 0; i < languageStrings.length; i++ ) {
					String languageString = languageStrings[ i ];
					// Only string ids 9 to 19 are tried; a configured entry that matches none of
					// them keeps the array default of 0.
					for ( int j = 0; j < 11; j++ ) {
						if ( languageString.equals( Strings.get( j + 9 ) ) ) {
							languageIndices[ i ] = j;
							break;
						}
					}
				}

				GameState.language = -1;
				String locale = Platform.getLocale();
				// Starting at 1 means a language is picked only when at least two leading
				// characters match. For example, locale "de-DE" against "de" gives si = 2, but a
				// one-letter overlap is ignored. The loop runs from the last entry down with a
				// strict comparison, so on a tie the later entry in the list wins.
				int maxCompare = 1;
				int foundIndex = -1;
				// pick the language sharing the longest prefix with the device locale
				if ( locale != null ) {
					int localeLength = locale.length();
					for ( int i = languageStrings.length; i-- > 0; ) {
						String languageString = languageStrings[ i ];
						int maxLength = MathUtil.min( localeLength, languageString.length() );
						int si = 0;
						while ( si < maxLength && locale.charAt( si ) == languageString.charAt( si ) ) {
							si++;
						}
						if ( si > maxCompare ) {
							maxCompare = si;
							foundIndex = i;
						}
					}
				}

				if ( foundIndex >= 0 ) {
					GameState.language = languageIndices[ foundIndex ];
				}

				GameState.init();
				// Resetting this forces setLanguage below to do a full update, including the first
				// write of values 14 and 15.
				currentLanguage = -1;
				if ( GameState.language >= 0 ) {
					setLanguage( GameState.language );
				} else if ( languageIndices.length == 1 ) {
					setLanguage( languageIndices[ 0 ] );
				} else {
					pushOp( 2 );
				}
			}
			return 0;
		case 2:
			return 0;
		case 3:
			setFrame( 6 );
			break;
		case 4:
			setFrame( 7 );
			Timer.start();
			break;
		case 20:
			setFrame( 10 );
			Ranking.handleKey( source );
			if ( source == 10 ) {
				setLimitA( 750 );
			}
			break;
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 28:
		case 29:
		case 31:
		case 32:
		case 33:
			// Of the grouped menu events, only 26 takes its frame from the current scene; the rest
			// use frame 10.
			if ( event == 26 ) {
				setFrame( currentScene.displayIndex() );
				break;
			}
			setFrame( 10 );
			break;
		case 34:
			setMusicVolume( 2 );
			setFrame( 10 );
			// This reads currentScene.total, so a scene must already exist when event 34 arrives.
			Network.init( source, currentScene.total );
			break;
		case 35:
			setFrame( currentScene.displayIndex() );
			// The music level follows the scene: for example, sceneId 1 plays at level 4.
			setMusicVolume( 3 + currentScene.sceneId );
			if ( source == 10 ) {
				pushFlag( 10 );
			} else if ( currentScene.phase > 0 ) {
				// A special level bumps the count on phase 3 and then moves to the next level from
				// findNewLevel, or pushes flag 10 when that returns -1. A normal level pushes flag
				// 3 on phase 3 and otherwise reloads the same level.
				if ( GameState.isSpecialLevel() ) {
					if ( currentScene.phase == 3 ) {
						GameState.count++;
					}
					int levelIndex;
					if ( ( levelIndex = GameState.findNewLevel() ) != -1 ) {
						loadLevel( GameState.world, levelIndex );
					} else {
						pushFlag( 10 );
					}
				} else if ( currentScene.phase == 3 ) {
					pushFlag( currentScene.phase );
				} else {
					loadLevel( GameState.world, GameState.level );
				}
			}
			// This is tested after any loadLevel call, so it reads the activity of the newly
			// created scene when a level was just loaded.
			if ( currentScene.active ) {
				newLevel = 1;
			}
			break;
		default:
			break;
		}
		setFrame( 11 );
		setFrame( 9 );
		setFrame( 14 );
		setFrame( 16 );
		return newLevel;
	}

	@Override
	public final void onActivate( int event ) {
		if ( event == 35 ) {
			currentScene.activate();
		}
	}

	@Override
	public final void enterState( int newState ) {
		Hud.clear();
		Input.reset();
		dirty = true;
		switch ( newState ) {
		case 0:
			layoutOffset = Digits.createLayout( Digits.getWidth(), Digits.getHeight(), true );
			Audio.init();
			Hud.show();
			// The intro timing in onTick state 3 and in drawIntroFrame is measured from this
			// moment.
			startTime = Platform.time();
			pushPair( 3 );
			return;
		case 1:
			// The form is cleared before refilling, so re-entering state 1 or 5 does not stack
			// items.
			menuForm.clear();
			menuForm.setMode( 6 );
			FormFiller.fillForm( menuForm, Strings.get( 32 ), menuItemIds, null );
			menuForm.setWidth( Digits.getWidth(), false );
			Hud.addItem( 5, Strings.get( 47 ), 0 );
			return;
		case 2:
			setMenuItems( newState );
			return;
		case 4:
			Timer.pause();
			setMusicVolume( 1 );
			return;
		case 5:
			menuForm.clear();
			menuForm.setMode( 5 );
			menuForm.setFlag( 32768 );
			FormFiller.fillForm( menuForm, Strings.get( 511 ), menuItemIds, null );
			menuForm.setWidth( Digits.getWidth(), false );
			return;
		case 11: {
			boolean isBonus;
			// isBonus is assigned inside the left operand, which is always evaluated, so it is set
			// even when the special-level test decides the branch.
			if ( ( isBonus = currentScene.phase == 7 ) || GameState.isSpecialLevel() && !GameState.hasRewards() ) {
				Hud.addItem( 10, Strings.get( 37 ), 0 );
				if ( isBonus ) {
					Hud.addItem( 11, Strings.get( 35 ), 0 );
				} else {
					Hud.addItem( 11, Strings.get( 36 ), 0 );
				}
			}
			// The level is completed only when a special level with rewards ended in phase 3; the
			// save that follows persists the result in every case.
			if ( GameState.isSpecialLevel() && GameState.hasRewards() && currentScene.phase == 3 ) {
				GameState.completeLevel();
			}
			GameState.save();
			return;
		}
		case 13:
		case 14:
			Hud.addItem( 10, Strings.get( 39 ), 0 );
			Hud.addItem( 11, Strings.get( 38 ), 0 );
			return;
		case 20:
			setMusicVolume( 2 );
			currentScene = null;
			Ranking.close();
			return;
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 28:
		case 29:
		case 31:
		case 32:
		case 33:
			// The menu states fall through to state 30, so they too get HUD item 10 with icon 410.
			setMenuItems( newState );
			//$FALL-THROUGH$
		case 30:
			Hud.addItem( 10, null, 410 );
			break;
		case 34:
			Network.refresh();
			return;
		case 35:
			currentScene.start();
			return;
		default:
			break;
		}
	}

	@Override
	public final void onExit( int oldState ) {
		setLimitB( 0 );
		switch ( oldState ) {
		case 11:
		case 12:
		case 30:
			setLimitB( 500 );
			break;
		default:
			break;
		}
	}

	@Override
	public final void cleanupState( int oldState ) {
		switch ( oldState ) {
		case 0:
			return;
		case 1:
			return;
		case 4:
			Timer.stop();
			return;
		case 5:
			setMusicVolume( 0 );
			return;
		case 20:
			Painter.drawAll();
			break;
		case 34:
			currentScene = null;
			return;
		case 35:
			currentScene.onLeave();
			return;
		case 40:
			return;
		default:
			break;
		}
	}

	/**
	 * For event 2 or 8 in the play state, this pushes op 26, the pause menu built by setMenuItems
	 * case 26.
	 */
	public final void handleSelection( int state, int event ) {
		switch ( event ) {
		case 2:
		case 8:
			if ( state == 35 ) {
				pushOp( 26 );
				return;
			}
			break;
		case 3: {
			// setMusicVolume ignores an unchanged level, so zeroing the stored value first forces
			// a restart. For example, a stored 4 becomes 0 and the call with 4 then replays the
			// music.
			int i = musicVolume;
			musicVolume = 0;
			setMusicVolume( i );
			break;
		}
		default:
			break;
		}
	}

	@Override
	public final void onAction( int state ) {
		switch ( state ) {
		case 11:
			return;
		case 35:
			currentScene.stop();
			break;
		default:
			break;
		}
	}

	@Override
	public final void handleInput( int state, int keyCode, int c, int item ) {
		// Key 16 is also what handlePointer sends for HUD items, with the HUD item's id as item.
		boolean softKey = keyCode == 16;
		// Item 11 and item 10 are the HUD ids added in enterState for states 11, 13 and 14; item 5
		// is the one added in state 1.
		boolean softLeft = softKey && item == 11;
		boolean softMiddle = softKey && item == 10;
		boolean dialogKey = softKey && ( item == 5 || item == 10 );

		switch ( state ) {
		case 1:
			if ( dialogKey ) {
				Platform.exit();
			}
			return;
		case 2:
			return;
		case 4:
			Timer.handleKey( keyCode );
			return;
		case 5:
			if ( dialogKey ) {
				pushPair( 20 );
			}
			return;
		case 11:
			// Soft keys in state 11 are ignored until getElapsed reaches 100.
			if ( softKey && getElapsed() >= 100 ) {
				if ( softMiddle ) {
					pushFlag( 10 );
					return;
				}
				if ( softLeft ) {
					break;
				}
			}
			return;
		case 13:
			if ( softKey ) {
				if ( softMiddle ) {
					break;
				}
				if ( softLeft ) {
					pushFlag( 12 );
				}
			}
			return;
		case 14:
			if ( softKey ) {
				if ( softMiddle ) {
					break;
				}
				if ( softLeft ) {
					pushFlag( 11 );
				}
			}
			return;
		case 20:
			Ranking.select( keyCode, item );
			return;
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 28:
		case 29:
		case 31:
		case 32:
		case 33:
			if ( softMiddle ) {
				break;
			}
			return;
		case 30:
			break;
		case 34:
			if ( softMiddle ) {
				// Limit B is set before the flag is pushed, so it is already in place for the
				// resulting change.
				setLimitB( 750 );
				pushFlag( 1 );
			}
			return;
		case 35:
			if ( softMiddle ) {
				pushOp( 26 );
				return;
			}
			// Other keys reach the scene only while it reports a result state.
			if ( currentScene.isResultState() ) {
				currentScene.onKey( keyCode, item );
			}
			return;
		case 40:
			return;
		default:
			return;
		}
		pushNop();
	}

	/**
	 * Applies a language to the string table and caches. Values 11, 12, 13 and 16 are rewritten
	 * and invalidated only when the language actually changes. The final two assignments run on
	 * every call.
	 */
	private static void setLanguage( int newLanguage ) {
		if ( currentLanguage != newLanguage ) {
			GameState.language = newLanguage;
			boolean isKorean;
			// isKorean holds only for newLanguage 5 (5 + 9 = 14); it clears showHint and sets
			// value 16 to 1.
			showHint = !( isKorean = newLanguage + 9 == 14 );
			Strings.setValue( 11, newLanguage );
			Strings.setValue( 13, newLanguage );
			Strings.setValue( 12, newLanguage );
			Cache.invalidate( 11 );
			Cache.invalidate( 13 );
			Cache.invalidate( 12 );
			Strings.setValue( 16, isKorean ? 1 : 0 );
			Cache.invalidate( 16 );
			boolean isDouble = isDoubleLanguage( newLanguage );
			// Values 14 and 15 are rewritten only on the first call or when isDoubleLanguage
			// changes, which limits cache invalidation.
			if ( currentLanguage < 0 || isDoubleLanguage( currentLanguage ) != isDouble ) {
				Strings.setValue( 14, isDouble ? 1 : 0 );
				Strings.setValue( 15, isDouble ? 1 : 0 );
				Cache.invalidate( 14 );
				Cache.invalidate( 15 );
			}
		}
		currentLanguage = newLanguage;
		GameState.language = newLanguage;
	}

	/**
	 * Returns true for newLanguage 5, 9 and 10, that is, ids 14, 19 and 18.
	 */
	private static boolean isDoubleLanguage( int newLanguage ) {
		int languageId;
		return ( languageId = newLanguage + 9 ) == 14 ||
				languageId == 19 ||
				languageId == 18;
	}

	public static void showText( int stringId ) {
		showDialog( Strings.get( stringId ), 383, 0 );
	}

	/**
	 * Builds markup that puts the main string in font 1, then two blocks that each start with
	 * {n12}{f0}. The loop appends exactly two following strings, so stringId 93 with refStringId
	 * 94 shows strings 94 and 95.
	 */
	private static void showFormattedText( int stringId, int refStringId, int refCount, int size ) {
		StringBuffer sb;
		( sb = new StringBuffer() ).append( "{f1}" );
		sb.append( Strings.get( stringId ) );
		for ( int i = 0; i < 2; i++ ) {
			sb.append( "{n12}" );
			sb.append( "{f0}" );
			sb.append( Strings.get( refStringId + i ) );
		}
		showDialog( sb.toString(), 383, 0 );
	}

	/**
	 * Fills the shared message box with a string plus link text at scale 0.7, then resets it so
	 * its animation starts over.
	 */
	private static void showTextBox( int id, String link ) {
		TextWidget.setLinkedText( messageBox, Strings.get( id ), link, 0.7f, 32768, 32768, !showHint );
		messageBox.reset();
	}

	/**
	 * A positive rightOffset reserves widthOf(rightOffset) + 16 pixels and scales the 0.7 text
	 * factor by the remaining width. For example, a screen of 240 with a width of 40 gives 184
	 * pixels and a factor of about 0.537. After layout, the box is shifted right by the same
	 * amount and moved down by any height excess.
	 */
	public static void showDialog( String text, int size, int rightOffset ) {
		int width = Digits.getWidth();
		int offset;
		if ( rightOffset > 0 ) {
			width -= Digits.widthOf( rightOffset ) + 16;
		}
		TextWidget.setText( messageBox, null, text, 0, 0.7f * width / Digits.getWidth(), 32768, 32768, !showHint );
		Painter.drawWidget( messageBox, size );
		if ( rightOffset > 0 ) {
			messageBox.offsets[ 0 ] += Digits.widthOf( rightOffset ) + 16;
			offset = MathUtil.max( 0, Digits.heightOf( rightOffset ) - messageBox.getHeight() );
			messageBox.offsets[ 3 ] += offset;
		}
		messageBox.setAlign( TextWidget.ALIGN );
		messageBox.reset();
	}

	/**
	 * Maps modes 0 to 3 to a new scene object; any other value leaves currentScene unchanged.
	 */
	private static void createScene( int playMode ) {
		switch ( playMode ) {
		case 0:
			currentScene = new TitleScene();
			return;
		case 1:
			currentScene = new PlayScene();
			return;
		case 2:
			currentScene = new MenuScene();
			return;
		case 3:
			currentScene = new ResultScene();
			break;
		default:
			break;
		}
	}

	@Override
	public final void handlePointer( int state, int b, int type, int x, int y ) {
		// A HUD hit takes precedence over the state: it is turned into a key-16 handleInput call
		// carrying the HUD item's id.
		if ( Hud.hit( type, x, y ) ) {
			int itemIndex;
			if ( ( itemIndex = Hud.getHit() ) >= 0 ) {
				Hud.select( screenBounds, itemIndex );
				handleInput( state, 16, 0, Hud.getId( itemIndex ) );
			}
			return;
		}
		switch ( state ) {
		case 2:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 28:
		case 29:
		case 31:
		case 32:
		case 33:
			menuView.menu.press( type, x, y );
			if ( Input.isPressed() ) {
				if ( menuView.menu.hitTest( x, y ) ) {
					int selected = menuView.menu.selected();
					menuView.menu.confirm();
					if ( selected > 0 ) {
						if ( state == 2 || state == 31 ) {
							// This inverts the 329 + index encoding from setMenuItems; for
							// example, entry 332 selects language 3.
							setLanguage( selected - 329 );
							pushNop();
							return;
						}
						switch ( selected ) {
						case 1:
							pushOp( 25 );
							return;
						case 2:
							return;
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
							return;
						case 42:
							pushOp( 33 );
							return;
						case 43:
							pushOp( 29 );
							return;
						case 44:
							pushOp( 24 );
							return;
						case 45:
							pushOp( 28 );
							return;
						case 46:
							pushNop();
							return;
						case 47:
							showTextBox( selected, Strings.get( 70 ) );
							pushOp( 13 );
							return;
						case 48:
						case 49:
							pushOp( 32 );
							return;
						case 52:
						case 53:
						case 54:
						case 55:
							GameState.clear();
							// Selections 52 to 55 map to worlds 0 to 3, and the same number picks
							// the scene class in createScene.
							createScene( GameState.world = selected - 52 );
							pushOp( 34 );
							return;
						case 57:
							pushOp( 31 );
							return;
						case 58:
							showTextBox( selected, Strings.get( 64 ) );
							pushOp( 14 );
							return;
						case 59:
						case 60: {
							boolean val;
							// Turning sound off stops both players but leaves musicVolume at its
							// old level. Turning it on zeroes the stored level so setMusicVolume
							// sees a change and starts the music again. The menu is rebuilt so
							// item 59 or 60 matches the new setting.
							GameState.soundOn = val = !GameState.soundOn;
							int oldVol = GameMain.musicVolume;
							if ( !val ) {
								if ( GameMain.musicVolume > 0 ) {
									SoundPlayer.stopSound( musicHandle );
									GameMain.musicVolume = 0;
								}
								SoundPlayer.stopSound( soundHandle );
								GameMain.musicVolume = oldVol;
							} else {
								GameMain.musicVolume = 0;
								setMusicVolume( oldVol );
							}
							GameState.save();
							setMenuItems( state );
							return;
						}
						case 67:
							Platform.openUrl( Strings.get( 8 ) );
							return;
						case 72:
							// Each scene has two strings; for example, sceneId 2 shows string 113.
							showText( 108 + ( currentScene.sceneId << 1 ) + 1 );
							pushOp( 30 );
							return;
						case 73: {
							// Each scene has three strings; for example, sceneId 1 shows string 96
							// followed by 97 and 98.
							int stringIndex = 93 + currentScene.sceneId * 3;
							showFormattedText( stringIndex, stringIndex + 1, 2, 383 );
							pushOp( 30 );
							break;
						}
						case 74:
							pushNop();
							pushFlag( 10 );
							return;
						case 93:
						case 96:
						case 99:
						case 102:
							showFormattedText( selected, selected + 1, 2, 383 );
							pushOp( 30 );
							return;
						case 106:
						case 108:
						case 110:
						case 112:
						case 114:
							showText( selected + 1 );
							pushOp( 30 );
							return;
						case 116:
							// Fills template string 117 with the MIDlet-Name, MIDlet-Version and
							// MIDlet-Vendor application properties.
							showDialog( ArrayUtil.format( selected + 1, new String[] { Platform.getProperty( "MIDlet-Name" ),
									Platform.getProperty( "MIDlet-Version" ),
									Platform.getProperty( "MIDlet-Vendor" ) } ), 383, 0 );
							pushOp( 30 );
							return;
						default:
							break;
						}
					}
					return;
				}
				// A press outside the menu backs out in every menu state except 2, the first
				// language choice.
				if ( state != 2 ) {
					pushNop();
					return;
				}
			}
			break;
		case 4:
			Timer.handlePointer( type );
			return;
		case 5:
			if ( type == 32 ) {
				pushPair( 20 );
				return;
			}
			break;
		case 11:
			// After 100 elapsed, a type-33 pointer event dismisses state 11 when the HUD holds at
			// most one item.
			if ( getElapsed() >= 100 && type == 33 && Hud.count() <= 1 ) {
				pushNop();
				return;
			}
			break;
		case 12:
		case 13:
		case 14:
		case 30:
			messageBox.handlePointer( type, x, y );
			if ( Input.isPressed() ) {
				pushNop();
			}
			break;
		case 20:
			Ranking.handleDrag( type, x, y );
			return;
		case 34:
			Network.onTouch( type, x, y );
			return;
		case 35:
			if ( currentScene.isResultState() ) {
				currentScene.dispatchInput( type, x, y );
				return;
			}
			break;
		case 40:
			return;
		default:
			break;
		}
	}

	@Override
	public final void onTick( int currentEvent ) {
		elapsedTicks += 20;
		switch ( currentEvent ) {
		case 2:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 28:
		case 29:
		case 31:
		case 32:
		case 33:
			menuView.menu.tick();
			break;
		case 3:
			// After two 2000 ms intro frames (4000 ms in total, matching drawIntroFrame), this
			// pushes pair 5 and then op 4.
			if ( ( int ) ( ( Platform.time() - startTime ) / 2000L ) >= 2 ) {
				pushPair( 5 );
				pushOp( 4 );
			}
			break;
		case 4:
			Timer.tick();
			break;
		case 5:
			// State 5 advances to pair 20 on its own once getElapsed passes 4000.
			if ( getElapsed() > 4000 ) {
				pushPair( 20 );
			}
			break;
		case 12:
		case 13:
		case 14:
		case 30:
			messageBox.tick();
			break;
		case 20:
			Ranking.tick();
			break;
		case 34:
			Network.advance();
			break;
		case 35:
			currentScene.tick();
			break;
		default:
			break;
		}
		Input.endFrame();
		EventQueue.process( 4 );
	}

	@Override
	public final void renderFrame( boolean b ) {
		paintScene( 0, b, true );
	}

	/**
	 * Overlay states first paint the state one level deeper (forceState + 1) with track false,
	 * then draw their own layer on top. Only a call with track true draws queued effects and
	 * flushes the paint.
	 */
	private void paintScene( int forceState, boolean b, boolean track ) {
		int state;
		switch ( state = peek( forceState ) ) {
		case 0:
			return;
		case 1:
			Digits.setClip( 0 );
			Sprite.reset();
			menuForm.setPosition( 0, 0 );
			break;
		case 2:
			Digits.setClip( 0 );
			Sprite.reset();
			// The fade is getElapsed / 500; for example, 250 gives 0.5.
			menuView.setProgress( getElapsed() / 500.0f );
			break;
		case 3:
			Digits.setClip( 0 );
			Sprite.reset();
			drawIntroFrame();
			break;
		case 4:
			Timer.resume();
			break;
		case 5: {
			Digits.setClip( 0 );
			Sprite.reset();
			Sprite.drawFrame( 322, null, 0, 0, 4096, 4096 );
			int languageId;
			// This uses the same id test as isDoubleLanguage; both must list the same ids.
			if ( ( languageId = GameState.language + 9 ) == 14 || languageId == 19 || languageId == 18 ) {
				Sprite.drawLabel( 8, Strings.get( 510 ), null, 0, Digits.getHeight() >> 4, 4096, 0 );
			}
			// The form sits at the bottom with a margin of height/20; for example, a height of 320
			// with a form of 100 gives y = 204.
			menuForm.setPosition( 0, Digits.getHeight() - menuForm.getHeight() - Digits.getHeight() / 20 );
			break;
		}
		case 11:
			paintScene( forceState + 1, b, false );
			ProgressBar.setProgress( getElapsed() / 500.0f );
			break;
		case 12:
		case 13:
		case 14:
		case 30:
			paintScene( forceState + 1, b, false );
			messageBox.setProgress( getElapsed() / 500.0f );
			// In state 12 the level cell is drawn only after the 500 fade-in has finished.
			if ( state == 12 && getElapsed() >= 500 ) {
				int posX = messageBox.getWidth() - messageBox.offsets[ 0 ] + messageBox.sizes[ 0 ];
				int posY = messageBox.getY();
				Network.drawCell( GameState.level, posX + 42, posY + 41, false );
			}
			break;
		case 20:
			Ranking.setVisible( !track );
			break;
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 28:
		case 29:
		case 31:
		case 32:
		case 33:
			paintScene( forceState + 1, b, false );
			if ( track ) {
				menuView.setProgress( getElapsed() / 500.0f );
			}
			break;
		case 34:
			Network.draw();
			break;
		case 35:
			GameMain.currentScene.onRender( track );
			break;
		default:
			break;
		}
		if ( track ) {
			LinkedListNode head;
			// The queue is a ring: the walk starts at head.next and stops when it comes back to
			// the head node.
			LinkedListNode current = ( head = EventQueue.getQueue( 4 ) ).next;
			while ( current != head ) {
				int age = elapsedTicks - current.time;
				if ( current.type == 39 ) {
					int posX = ( int ) current.data[ 0 ];
					int posY = ( int ) current.data[ 1 ];
					// Effects grow with age; for example, at age 200 the base size is 80 by 421
					// before the distance term is applied.
					int width = 70 + age * 5 / 100;
					int height = 417 + ( age << 1 ) / 100;
					int distance = MathUtil.clamp( age - 100, 300 );
					Painter.drawSprite( posX, posY, width + distance * 15 / 300, height + distance * -7 / 300 );
				}
				current = current.next;
			}
			// Alpha is set back to fully opaque before the frame ends.
			Digits.setAlpha( 255 );
			Painter.endPaint();
			Hud.flush();
		}
	}

	@Override
	public final void paintTransition( int oldState, boolean reverse, int elapsed, int duration ) {
		switch ( oldState ) {
		case 11:
			if ( !reverse ) {
				paintScene( 1, true, false );
				ProgressBar.setProgress( ( duration - elapsed ) / ( float ) duration );
				return;
			}
			break;
		case 12:
		case 30:
			if ( !reverse ) {
				paintScene( 1, true, false );
				messageBox.setProgress( ( duration - elapsed ) / ( float ) duration );
				return;
			}
			break;
		default:
			break;
		}
		paintScene( 0, true, true );
		if ( reverse ) {
			elapsed = duration - elapsed;
		}
		Digits.setClip( 0 );
		Digits.setAlpha( MathUtil.clamp( elapsed * 255 / duration, 255 ) );
		Sprite.reset();
	}

	@Override
	public final void paintOverlay( int state, int id, int x, int y ) {
		switch ( state ) {
		case 2:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 28:
		case 29:
		case 31:
		case 32:
		case 33:
			// Ids 4096 to 4145 are routed to the menu (or to GameFlow in state 20); the id switch
			// below then runs for every state.
			if ( id >= 4096 && id < 4146 ) {
				menuView.menu.paint( id, x, y );
			}
			break;
		case 20:
			if ( id >= 4096 && id < 4146 ) {
				GameFlow.dispatchDrag( id, x, y );
			} else if ( id == 4352 ) {
				int height = Digits.height( 12 );
				int yOffset = y + ( ( 92 - height ) >> 1 );
				int highScore = 0;
				int time;
				// Nothing is added during the first 1600 of GameFlow.elapsed. After that, one is
				// added per 400, capped at newLevels. While it is counting, the text bobs on a
				// triangle wave: time 900 gives 3 added, with phase 100 raising the text by
				// height/16.
				if ( ( time = GameFlow.elapsed - 1600 ) >= 0 ) {
					if ( ( highScore = time / 400 + 1 ) > GameFlow.newLevels ) {
						highScore = GameFlow.newLevels;
					} else {
						int phase;
						if ( ( phase = time % 400 ) > 200 ) {
							phase = 400 - phase;
						}
						yOffset -= height * phase / 400 / 4;
					}
				}

				String scoreText = Integer.toString( GameState.lastScore + highScore );
				int textWidth = Digits.width( 12, scoreText );
				// Centres an image of width 121, a 10-pixel gap and the text; the 131 step equals
				// the image width plus the gap.
				x = ( Digits.getWidth() - 121 - textWidth - 10 ) >> 1;
				Digits.drawImage( 496, x, y );
				x += 131;
				Digits.drawText( 12, scoreText, x, yOffset );
			} else if ( id == 4608 ) {
				int levels = GameFlow.newLevels;
				// Icons are 36 wide with 4-pixel gaps, so 3 levels span 116 pixels and are centred
				// at (width - 116) / 2.
				x = ( Digits.getWidth() - levels * 36 - ( ( levels - 1 ) << 2 ) ) >> 1;
				int filled = MathUtil.clamp( levels - MathUtil.abs( GameFlow.elapsed - 1600 ) - 1, levels );
				for ( int i = 0; i < filled; i++ ) {
					Digits.drawImage( 495, x, y );
					x += 40;
				}
			}
			break;
		default:
			break;
		}
		switch ( id ) {
		case 1:
			Digits.drawImage( 401, x, y );
			return;
		case 2:
			Digits.drawImage( 401, x, y );
			y -= 5;
			x += 31;
			y += 3;
			Digits.drawImage( 402, x, y );
			return;
		case 3:
			Digits.drawImage( 404, x, y );
			return;
		case 4:
			Painter.drawLogo( x, y );
			return;
		case 5:
			Painter.drawBar( x, y );
			return;
		case 6:
			// The image alternates each time elapsedTicks crosses a multiple of 512, which is
			// about every 26 ticks.
			Digits.drawImage( ( elapsedTicks >> 9 ) % 2 == 0 ? 494 : 495, x, y );
			break;
		default:
			break;
		}
	}

	@Override
	public final void paintBackground( int state, int param, int limit ) {
		Digits.setClip( 0 );
		Sprite.reset();
		if ( state != 0 && state != 2 ) {
			if ( state == 3 && drawIntroFrame() ) {
				return;
			}
			screenBounds[ 2 ] = 336;
			screenBounds[ 3 ] = 6;
			Layout.place( screenBounds, Digits.getWidth(), Digits.getHeight(), 4096, 4096 );
			int pressed = screenBounds[ 0 ] + param * screenBounds[ 2 ] / limit;
			Digits.setClipRect( 0, 0, pressed, Digits.getHeight() );
			Painter.drawIcon( screenBounds, 371 );
			Digits.setClipRect( pressed, 0, Digits.getWidth() - pressed, Digits.getHeight() );
			Painter.drawIcon( screenBounds, 368 );
			Sprite.flush();
			if ( param > 0 && param < limit ) {
				// The marker appears only while the split is strictly between the two ends.
				Sprite.drawFrame( 374, null, pressed, 0, 0, 4096 );
			}
			if ( Strings.isSet( 4, 6 ) ) {
				Sprite.drawLabel( 6, Strings.get( 502 ), null, 0, -20, 4096, 4096 );
			}
		}
	}

	private static boolean drawIntroFrame() {
		long now = Platform.time();
		int frame;
		// The frame index is the time since startTime in whole 2000 ms steps; sprites 320 and 321
		// are shown, and after 4000 ms the method returns false.
		if ( ( frame = ( int ) ( ( now - startTime ) / 2000L ) ) < 2 ) {
			Sprite.drawFrame( frame + 320, null, 0, 0, 4096, 4096 );
			return true;
		}
		return false;
	}

	/**
	 * Only effect 33 with arg other than -1 queues anything: a node of type 39 stamped with
	 * elapsedTicks, duration 400 and the position, which paintScene later draws. Effect 32 and all
	 * other effects queue nothing.
	 */
	public static final void queueEffect( int effect, int x, int y, int arg ) {
		boolean queue;
		if ( effect == 32 ) {
			queue = false;
		} else if ( effect == 33 ) {
			queue = arg != -1;
		} else {
			return;
		}
		if ( queue ) {
			LinkedListNode item = EventQueue.obtain( 39, 4 );
			item.type = 39;
			item.time = elapsedTicks;
			item.duration = 400;
			item.data[ 0 ] = x;
			item.data[ 1 ] = y;
		}
	}

	/**
	 * Records and plays a looping music level. It does nothing before the handle exists or when
	 * the level is unchanged. When sound is off, the level is still recorded, so turning sound on
	 * can replay it. Level 0 stops the music without restarting it.
	 */
	private static void setMusicVolume( int newVolume ) {
		if ( musicHandle == -1 ) {
			return;
		}
		if ( newVolume != musicVolume ) {
			musicVolume = newVolume;
			if ( GameState.soundOn ) {
				SoundPlayer.stopSound( musicHandle );
				if ( newVolume > 0 ) {
					SoundPlayer.setVolume( musicHandle, newVolume );
					SoundPlayer.setLooping( musicHandle, true );
					SoundPlayer.play( musicHandle );
				}
			}
		}
	}

	/**
	 * Each call restarts the one-shot sound at the given volume; it does nothing when sound is off
	 * or the handle is missing.
	 */
	public static void setSoundVolume( int newVolume ) {
		if ( soundHandle == -1 || !GameState.soundOn ) {
			return;
		}
		SoundPlayer.stopSound( soundHandle );
		SoundPlayer.setVolume( soundHandle, newVolume );
		SoundPlayer.setLooping( soundHandle, false );
		SoundPlayer.play( soundHandle );
	}

	public static void setItemEvent( ItemRecord itemEvent ) {
		GameState.setEvent( itemEvent );
	}

	public static boolean handlePending() {
		ItemRecord pendingEvent = GameState.current();
		int newLevel;
		if ( ( newLevel = GameState.findNewLevel() ) != -1 ) {
			// The mode comes from the pending event's high bits: for example, data 0x0203 gives
			// mode 2.
			loadLevel( pendingEvent.data >> 8, newLevel );
			return true;
		}
		return false;
	}

	/**
	 * Records world and level, then builds, configures and activates a fresh scene. Op 35 is
	 * pushed only when it is not already on top, so reloading from inside the play state does not
	 * stack a second play state. The game is then saved.
	 */
	public static void loadLevel( int mode, int level ) {
		GameState.world = mode;
		GameState.level = level;
		createScene( mode ); // Create new scene instance
		GameMain.currentScene.setLevel( level );
		GameMain.currentScene.activate();
		if ( GameCanvas.peekTop() != 35 ) {
			pushOp( 35 );
			setLimitB( 750 );
		}
		GameState.save();
	}

	private void setMenuItems( int event ) {
		int[] languages;
		switch ( event ) {
		case 2:
		case 31:
			// Language entries are encoded as 329 + language index, which handlePointer decodes by
			// subtracting 329.
			languages = new int[ languageIndices.length ];
			for ( int i = languageIndices.length; --i >= 0; ) {
				languages[ i ] = 329 + languageIndices[ i ];
			}
			menuView.setItemsWithFlags( -1, -1, languages, 1, true, false );
			if ( event == 2 ) {
				Painter.drawMenu( menuView.menu );
				return;
			}
			break;
		case 22:
			menuView.setItems( 41, -1, new int[] { 42, -2, 43, 44, 116, 45, 46, 47 }, 2 );
			return;
		case 23:
			menuView.setItems( -1, -1, new int[] { 52, 53, 54, 55, -1, -1 }, 2 );
			return;
		case 24:
			// With a single configured language, item 57 is replaced by -1; the sound entry shows
			// 59 or 60 depending on soundOn.
			menuView.setItems( 56, -1, new int[] { languageIndices.length > 1 ? 57 : -1, 58, GameState.soundOn ? 59 : 60 }, 1 );
			return;
		case 25:
			menuView.setItems( -1, -1, new int[] { 3, 4, 6, 5, 7 }, 1 );
			return;
		case 26:
			menuView.setItems( 71, -1, new int[] { GameState.soundOn ? 59 : 60, -2, 72, 73, 46, 74 }, 2 );
			return;
		case 28:
			menuView.setItemsWithFlags( 65, 66, new int[] { 67 }, 1, false, true );
			return;
		case 29:
			menuView.setItems( 105, -1, new int[] { 106, 108, 110, 112, 114, 49 }, 2 );
			return;
		case 32:
			menuView.setItems( 69, -1, new int[] { 93, 99, 96, 102 }, 1 );
			return;
		case 33:
			menuView.setItems( 50, 51, new int[] { 52, 53, 54, 55 }, 2 );
			break;
		default:
			break;
		}
	}

	@Override
	public final boolean handleMessage( int key, String msgData ) {
		// Key 1 pushes pair 1 and is consumed; every other key goes to the superclass.
		if ( key == 1 ) {
			pushPair( 1 );
			return true;
		}
		return super.handleMessage( key, msgData );
	}

}
