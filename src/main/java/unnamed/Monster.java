/*
 * Map monster sprite driven by an integer state: each update first probes downward for ground,
 * then either eases toward (targetX, targetY), plays an attack pattern, walks home or falls under
 * gravity. setTarget, setTargetActor and setPattern put it into attack state 3, which
 * updatePattern ends by returning to idle state 2 when its frame table runs out. setTargetX sends
 * it walking home in state 5. Effect data loaded in the constructor supplies rangeX and rangeY,
 * which decide how close it must be to snap beside a target.
 */
package unnamed;

import main.GameApp;

public final class Monster
  extends Sprite
  implements Drawable
{
  public final void   setSpeed(short speed) { }

  public final void   onIdle() { }
  
  
  /**
   * Static, so each new Monster replaces the effect data held for all instances; its frame sizes
   * are copied into rangeX and rangeY.
   */
  private static EffectLoader        effectData;
  
  static
  {
    // Runs once when the class is first initialized, before any Monster is built.
    ImageLoader.load("/mainImage/shadowBig.png");
    ImageLoader.load("/mainImage/myTexture2dmobHP.png");
    
  }
	  
  public Monster(int id, short startX, short groundY, long spawnTime, long skipTime)
  {
    this.id = id;
    // Spawns 20 pixels right of startX, and the target equals the spawn point so the idle easing
    // leaves it still.
    posX = (startX+20);
    posY = groundY;
    targetX = posX;
    targetY = posY;
    startTime      = skipTime;
    this.spawnTime = spawnTime;
    type = 0x47;
    reset();
    
    effectData = new EffectLoader();
     
    int effectId = 108;
    // With scale 2 this gives "/x2/effectdata/108/data"; the image path below has no scale folder.
    String effPath = "/x" + ScaledGraphics.scale + "/" + "effectdata/" + effectId + "/" + "data";
    
    try
    {
    	effectData.load(effPath);
      effectData.image = ImageLoader.loadImage("/effectdata/" + effectId + "/img.png");
    }
    catch (Exception e)
    {
      // A failed load is only logged, and construction goes on with whatever frame sizes
      // effectData holds.
      Logger.getInstance().error(type);
    }
    
    rangeX = effectData.frameWidth;
    rangeY = effectData.frameHeight;
    state = 2;
  }
  /**
   * Frame tables map the shared frame index to a sprite frame, mostly holding each frame for three
   * ticks.
   */
  private int[] idleFrames  = { 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1};
  private int[] hopFrames   = { 0, 0, 0, 2, 2, 2, 3, 3, 3, 4, 4, 4};
  private int[] jumpFrames  = { 0, 0, 0, 4, 4, 4, 5, 5, 5, 6, 6, 6 };
  private int[] attackFrames= { 0, 0, 0, 7, 7, 7, 8, 8, 8, 9, 9, 9, 10, 10, 10, 11, 11 };
  public int targetX;
  public int targetY;

  private int frame;

  public final void setTarget(Character p)
  {
    target = p;
    velY   = 0;
    velX   = 0;
    state  = 3;
    frame  = 0;

    facing = (p.x > posX ? 1 : -1);

    int offsetX = p.x;
    int offsetY = p.y;

    // Within twice rangeX and twice rangeY, e.g. rangeX 30 and a gap of 50 (under 60), the monster
    // snaps exactly rangeX from the character on its current side and moveFlag becomes 0;
    // otherwise only moveFlag becomes 1.
    if ((MathUtil.abs(offsetX - posX) < rangeX << 1) && (MathUtil.abs(offsetY - posY) < rangeY << 1))
    {
      if (posX < offsetX)
      {
        posX = (offsetX - rangeX);
      }
      else
      {
        posX = (offsetX + rangeX);
      }

      moveFlag = 0;
    }
    else
    {
      moveFlag = 1;
    }
  }

  public final void stepFrame(int[] frames) {
    // Pre-increments, so a 12-entry table cycles indices 1 to 11 and then 0; an index left over
    // from a longer table wraps to 0 on the next step.
    if (++frame > frames.length - 1) {
      frame = 0;
    }
  }

  final boolean isSkillState() {
    // True for type 58 through 65, 67 or 68.
    return (((type >= 58) && (type <= 65)) || (type == 67) || (type == 68));
  }

  public final void update()
  {
    if (isActive()) {
      byte tileSize = MapState.tileSize;    
			
			// pathY keeps its value between ticks, and the ground probe below runs only while it
			// is positive.
			pathX = posX;
      stepCount = 0;

      if (pathY > 0 && !MapState.isBlocked(pathX, pathY, 2)) {
	      // An empty tile (0) under a point that is not blocked starts the drop; a non-empty tile
	      // resets the probe to the monster's position and clears blocked.
	      if (MapState.getTile(pathX / tileSize, pathY / tileSize) == 0) {
	          blocked = true;
	      } else {
	          if (MapState.getTile(pathX / tileSize, pathY / tileSize) != 0 &&
	              !MapState.isBlocked(pathX, pathY, 2)) {
	              pathX = posX;
	              pathY = posY;
	              blocked = false;
	          }
	      }

	      // drop in 24-pixel steps (at most 10) until a blocked tile is reached
	      while (blocked && stepCount < 10) {
	          stepCount++;
	          pathY += tileSize;
	    	  
	          if (MapState.isBlocked(pathX, pathY, 2)) {
		          if (pathY % tileSize != 0) {
		              // Snaps down to the tile's top edge, e.g. tileSize 24 and pathY 50 becomes
		              // 48.
		              pathY -= pathY % tileSize;
		          }
		          break;
	          }
	      }
      }

      switch (state)
      {
      case 3:
        updatePattern();
        break;
      case 5:
    	  // waitTimer is cleared every tick spent walking home.
    	  waitTimer = 0;
          returnHome();
          break;
      case 2:
        stepFrame(idleFrames);
        if ((posX != targetX) || (posY != targetY))
        {
          // Moves a quarter of the remaining gap per tick with integer division, e.g. a 40-pixel
          // gap closes by 10, 7, 5, 4 and so on, and the movement stops once the gap is under 4
          // pixels.
          posX += (targetX - posX) / 4;
          posY += (targetY - posY) / 4;
        }
        break;
      case 0:
      case 1:
    	  stepFrame(idleFrames);
          // Every fifth tick spawns effect 167 at a random point within 20 pixels left or right
          // and between 20 pixels above posY and posY.
          if (GameApp.tickCounter % 5 == 0) {
		  Effects.play(167, MathUtil.randomBetween(posX - 20 , posX + 20), MathUtil.randomBetween(posY - 40 + 20 , posY - 40 + 40), 1);    	  	
          }
          if ((posX != targetX) || (posY != targetY))
          {
            posX += (targetX - posX) / 4;
            posY += (targetY - posY) / 4;
          }
        break;
      case 6:
    	  waitTimer = 0;
          // Gravity adds 1 to velY each tick; landing on groundY stops the fall and starts the
          // walk home.
          velY = (short)(velY + 1);
          posY += velY;
          if (posY >= groundY)
    	  {
    		  posY = groundY;
    		  velY = 0;
    		  state = 5;
    	  }
        break;	  
      }
      
    }
  }

  public final void onSleep() { }

  public final void onSkip()
  {
  }

  public final int getX()
  {
    return posX;
  }

  public final int getTop()
  {
    // The bounding box is 40 by 40, with posY as its bottom edge.
    return posY - 40;
  }

  public final int getWidth() {
    return 40;
  }
  public final int getHeight()
  {
    return 40;
  }

  public final void wakeUp()
  {
    // Only interrupts a walk home, leaving the monster idle in place with no velocity.
    if (state == 5)
    {
      state = 2;
      moveFlag = 0;
      velX = 0;
      velY = 0;
    }
  }

  public final void revive()
  {
  }

  public final void startJump()
  {
    spawnTime = 0L;
    state = 1;
    velY = -3;
    // Horizontal velocity points opposite the facing direction.
    velX = ((short)-facing);
    moveFlag = 0;
  }

  public final boolean isActive()
  {
    // In state 0, update skips all work.
    if (state != 0) {
      return true;
    }
    return false;
  }

  public final boolean isIdle()
  {
    // True while busy or while cooldown is positive.
    if ((!busy) && (cooldown <= 0)) {
      return false;
    }
    return true;
  }

  public final boolean isReady()
  {
    if ((state == 0) || (state == 1)) {
      return true;
    }
    return false;
  }

  public final void clearCounter()
  {
    if (skipTimer != 0)
      skipTimer = 0;
  }

  public final void restart()
  {
  }

  /**
   * Same snapping rule as setTarget, but reads the sprite's posX and posY and clears target
   * instead of storing the enemy.
   */
  public final void setTargetActor(Sprite enemy)
  {
    target = null;
    velY   = 0;
    velX   = 0;
    state  = 3;
    frame  = 0;

    facing = (enemy.posX > posX ? 1 : -1);

    int offsetX = enemy.posX;
    int offsetY = enemy.posY;

    if ((MathUtil.abs(offsetX - posX) < rangeX << 1) && (MathUtil.abs(offsetY - posY) < rangeY << 1))
    {
      if (posX < offsetX)
      {
        posX = (offsetX - rangeX);
      }
      else
      {
        posX = (offsetX + rangeX);
      }

      moveFlag = 0;
    }
    else
    {
      moveFlag = 1;
    }
  }

  private Character[] targets;
	private int[]       damages;
	private byte        mode;
	
	/**
	 * targets and damages are parallel; modes 3 and 4 read targets[0], so targets must not be empty.
	 */
	public final void setPattern(Character[] targets, int[] damages, byte mode) {
		this.targets = targets;
		this.damages = damages;
		this.mode    = mode;
	    state = 3;
	    frame = 0;
	}


	public final void updatePattern() {
		if (mode == 3) {
			// Checked before stepping: when frame is on the last index, state returns to 2 and the
			// step wraps frame to 0 in the same tick.
			if (frame == jumpFrames.length - 1) {
				state = 2;
			}
			facing = (posX < targets[0].x ? 1 : -1);
			stepFrame(jumpFrames);		

			// targetX follows the monster so idle easing keeps it where the jump ended, while
			// targetY is unchanged and pulls it back vertically.
			posX += (targets[0].x - posX) / 4;
			posY += (targets[0].y - posY) / 4;

			targetX = posX;

			// Damage lands once per pass at index 8; target i takes damages[i], so damages must be
			// at least as long as targets.
			if (frame == 8)	{
				for (int i = 0; i < targets.length; i++) {
					targets[i].attack(damages[i], 0L, false, false);
					Effects.play(102, targets[i].x, targets[i].y, 1);
				}
			}
		}
		if (mode == 4) {
			if (frame == attackFrames.length - 1) {
				state = 2;
			}
			facing = (posX < targets[0].x ? 1 : -1);
			stepFrame(attackFrames);		
			
			if (frame == 8)	{
				for (int i = 0; i < targets.length; i++) {
					targets[i].attack(damages[i], 0L, false, false);
					Effects.play(102, targets[i].x, targets[i].y, 1);
				}
			}
		}
	}

	public final void returnHome() {
		stepFrame(hopFrames);		
		// Steps 2 pixels per tick and snaps when within 1, e.g. a 5-pixel gap goes to 3, then 1,
		// then snaps; facing is computed after the step.
		posX += (posX < targetX ? 2 : -2);
		posY = targetY;
		facing = (posX < targetX ? 1 : -1);
		if (MathUtil.abs(posX - targetX) <= 1) {
			posX = targetX;
			state = 2;
		}
	}
	private boolean   blocked;
	private int       stepCount;
	private int       pathX;
	private int       pathY;

	public final void setTargetX(short x) {
		targetX = x;
		// State 5 makes update call returnHome each tick until it reaches the new targetX.
		state = 5;
	}

}
