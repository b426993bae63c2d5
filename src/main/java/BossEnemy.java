/*
 * Drives and draws one enemy whose behaviour is chosen by kind. Kind -127 is a boss with a health
 * bar that bobs up and down and fires a growing burst; 0 lunges up, then patrols or chases and
 * charges; 1 alternates a flashing wait with particle launches; 2 drifts back and forth on a
 * timer; 3 rises from a scene table slot and chases the player. The constructor sets per-kind
 * sizes and images, then resetState sets health. After that, each draw call both advances the
 * state machine one step and paints the result, so draw must run once per frame. Images, the boss
 * frame table and the burst fields are static, so every instance shares them, and release clears
 * them for all.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BossEnemy
{
    
    /**
     * For kind -127, posY is the sprite's bottom edge because the boss is drawn BOTTOM-anchored.
     * Kinds 0 and 2 draw from this point as top-centre, and kind 1 as top-left.
     */
    public short posX;
    public short posY;
    
    /**
     * reach is the horizontal extent used to test whether the player is past the enemy's right
     * side. height is used only by kind -127's vertical bob.
     */
    public byte reach;
    public byte height;
    
    /**
     * The constructor overwrites this with its h argument, and cooldown too, so the initial 40
     * only lasts until construction. For kind 0 it is the right patrol limit, for kind -127 the
     * upper bob bound, and for kind 2 the number of calls per leg.
     */
    private short homeX = 40;
    public short cooldown = homeX;
    public short health;
    /**
     * minX has several roles: kind 0's activation x and left patrol limit, and kind -127's lower
     * bob bound, which is compared against posY - height.
     */
    public short minX;
    public byte variant;
    
    /**
     * slotIndex holds the constructor's x, and kind 3 uses it as its row in SceneRenderer.plants.
     */
    public short slotIndex = 0;
    /**
     * Kind 0 treats phase 1 as patrol and any other value as chase. Kind 3 counts completed step
     * loops here. For kind -127, resetState sets it to full health so the bar can divide by it.
     */
    public short phase = 0;
    public byte spawnRate = 100;
    byte kind;
    boolean engaged = false;
    
    boolean dying = false;
    boolean removed = false;
    
    public boolean lunging = false;         
    public boolean attacking = false;
    
    public boolean facingLeft = true;
    public boolean hidden = false;          
    
    public boolean turning = false;
    public boolean chasing = false;
    public boolean firing = false;
    public boolean alive = true;
    /**
     * These images are static and shared by all instances. The constructor loads sprite and
     * enemyImage only when they are null, and release nulls them for every enemy at once.
     */
    public static Image sprite = null;
    public static Image bodyImage;
    public static Image armImage;          
    public static Image enemyImage;                 
    /**
     * Read once when the class is initialised, so it keeps whatever GameScreen.instance was at
     * that moment.
     */
    public static GameScreen player = GameScreen.instance;
    /**
     * Only kind 1 allocates this, with a single particle; draw paints it before the enemy itself.
     */
    Particle attachments[] = null;
    
    /**
     * Drops the static images and the boss frame table, which affects every instance, empties this
     * enemy's particle slots, then asks the VM to collect garbage.
     */
    public void release()
    {
        bodyImage = null;
        armImage = null;
        enemyImage = null;
        
        sprite = null;
        frames = null;
        if (attachments != null)
        {
            for (int a = 0; a < attachments.length; a++)
            {
                attachments[a] = null;
            }
        }
        attachments = null;
        
        frames = null;
        
        System.gc();
    }
    
    /**
     * x also serves as the plants row for kind 3, width becomes minX, and h sets both homeX and
     * cooldown. l is stored as phase, but resetState replaces it for kind -127. Kind 1 starts
     * engaged, already flashing, only when h is 0.
     */
    public BossEnemy (short x, short y, byte kind ,short width, short h, byte v, short l)
    {
        posX = x; posY = y; slotIndex = x;
        phase = l;
        
        variant = v;
        this.kind = kind;
        this.minX = width;
        this.cooldown = h;
        
        homeX = h;
        
        switch (kind)
        {
            case -127: 
                reach = 20;
                height = 46;        
                // Places the burst using the default left facing; resetBurst runs again whenever a
                // shot launches, so the later facing is picked up then.
                resetBurst();
                if (sprite == null)
                    sprite = GameCanvas2.instance.loadImage((byte)5);
                // Rows are {x, y, w, h} regions of sprite. Rows 0 and 1 are body poses, row 2 is
                // the travelling shot, and rows 3 to 6 are charge-up regions 17, 8, 6 and 3 px
                // wide.
                if (frames == null)
                    frames = new byte[][]
                    {
                        {0,0,35,46},
                        {35,0,35,46},
                        {0,46,35,7},{35, 46, 17, 7},{52,46,8,7},{60,46,6,5},{66,46,3,3}
                    };
                // Mode -1 shows pose 0 until draw switches it to 3 when the player passes the
                // scene trigger.
                mode = -1;
                break;
            case 0:                
                reach = 30;
                height = 38;           
                break;
            case 1:
                attachments = new Particle[1];
                for (int a = 0; a < attachments.length; a++)
                {
                    attachments[a] = new Particle();
                }
                if (h == 0)
                {
                    engaged = true;
                }
                reach = 20;
                height = 33;                
                break;
                
            case 2:
                reach = 9;
                height = 15; 
                break;
            case 3:
                
                reach = 30;
                height = 15;
                
                // Kind 3 takes its x from the plants row named by the x argument and always starts
                // at y 29.
                this.posX = SceneRenderer.plants[x][0];
                this.posY = 29;
                if (enemyImage == null)
                    enemyImage = GameCanvas.loadImage("enemy2");
                break;
        }
        resetState();     
    }
    private void drawHealthBar(Graphics g)
    {
        // The fill width is percentageLeft * 40 / 100, plus one when the percentage mod 100 is
        // over 50. For example, 450 of 600 gives 75 and a width of 31, and 300 gives 50 and a
        // width of 20. Full health gives 100, whose remainder is 0, so the width is 40. phase must
        // be non-zero, which resetState ensures for kind -127.
        int percentageLeft = ((health*100)/phase);
        GameCanvas.drawSprite(g, player.hudSheet, 80 + SceneRenderer.scrollX, 116, 6, 2, 46, 5);
        GameCanvas.drawSprite(g, player.hudSheet, 83 + SceneRenderer.scrollX, 117, 0, 12, (((percentageLeft % 100) > 50) ? (((percentageLeft * 40) / 100) +1) : ((percentageLeft * 40) / 100)), 3);
    }
    private void resetBurst()
    {
        // Puts the burst 15 px ahead of the boss on its facing side and 26 px above its bottom
        // edge.
        burstX = facingLeft ? (posX - 15) : (posX + 15);
        burstY = posY - 26;
    }
    public void resetState()
    {
        switch (kind)
        {
            // Only the boss copies health into phase, which makes phase the full-health reference
            // for drawHealthBar.
            case -127: health = 600; phase = health; break;
            case 0: health = 25; break;
            case 3: health = 15; break;
            case 1: health = 5; break;
            case 2: health = 5; break;
        }
        // Clears the death and lunge flags so a reset enemy starts alive. engaged, attacking and
        // the animation indices keep their values.
        lunging = dying = hidden = removed = false;
    }
    /**
     * State -1 shows pose 0, -2 draws only the health bar, and 3 runs the bob and the
     * charge-and-fire cycle indexed by the shared animIndex.
     */
    private void drawAttack(Graphics g,int state)
    {
        drawHealthBar(g);
        byte frame = 0;
        byte burstFrame = 0;
        switch (state)
        {
            case -1: frame = 0; break;
            case -2: return;
            case 3:
                {
                    // Moves 3 px per call between two bounds measured at the boss's top, posY -
                    // height. It goes down until the top reaches minX, then up until it reaches
                    // homeX; lunging marks the downward leg.
                    if (lunging)
                    {
                        if (posY - height < minX)
                            posY += 3;
                        else
                            lunging = false;
                    }
                    else
                    {
                        if (posY - height > homeX)
                            posY -= 3;
                        else
                            lunging = true;
                    }                    
                    // animFrames and shotRows are read in parallel. Indices 1 to 4 show charge
                    // rows 6 to 3 over pose 1, and index 5 yields row 2, which launches the shot.
                    frame = animFrames[animIndex];
                    burstFrame = shotRows[animIndex];
                    if (burstFrame == 2)
                    {
                       // On launch the burst is re-placed for the current facing and moved one
                       // step here and again in the firing block below, so it starts 16 px ahead
                       // of its origin. The timer also drops twice on this call.
                       resetBurst();
                       firing = true;
                       burstStep = facingLeft ? (byte) -8 : (byte) 8;
                       burstX += burstStep;
                       burstTimer--;
                    }                        
                    break;
                }
            
        }
        if (facingLeft)
        {
            GameCanvas.drawSpriteAligned(g, sprite,posX,posY,frames[frame][0],frames[frame][1],frames[frame][2],frames[frame][3],(Graphics.BOTTOM | Graphics.HCENTER));
        }
        else
        {
            // mirrored when facing right
            GameCanvas.drawSpriteDirect(g,sprite,posX,posY,frames[frame][0],frames[frame][1],frames[frame][2],frames[frame][3],(Graphics.BOTTOM | Graphics.HCENTER), 8192);
        }
        // The charge-up image shows only before launch; after that, the firing block draws the
        // shot instead.
        if ((state == 3) && (!firing) && (burstFrame != -1))
        {
            GameCanvas.drawSpriteAligned(g,sprite,burstX,burstY,frames[burstFrame][0],frames[burstFrame][1],frames[burstFrame][2],frames[burstFrame][3],(Graphics.BOTTOM | Graphics.HCENTER));
        }
        if (firing)
        {
            burstX += burstStep;
            GameCanvas.drawSpriteAligned(g,sprite,burstX,burstY,frames[2][0],frames[2][1],frames[2][2],frames[2][3],(Graphics.BOTTOM | Graphics.HCENTER));
            // Starting from 40, the timer ends the shot after 39 calls, counting the launch call's
            // double decrement. The cycle then restarts from index 0 with a fresh timer.
            if (--burstTimer == 0)
            {
                firing = false;
                animIndex = 0;
                burstTimer = 40;
                resetBurst();
            }
        }
        switch (state)
        {
            // The index stops at the last entry, whose row is -1, so nothing re-triggers while the
            // shot flies; only the end of firing resets it.
            case 3: if (++animIndex == animFrames.length) animIndex = (byte)(animFrames.length - 1); break;
        }
    }
    /**
     * These burst fields are static, so all boss instances share one burst, one timer and one
     * animation index.
     */
    public static byte burstTimer = 40;
    private static byte animIndex = 0;
    public static byte burstStep = 0;
    static int burstX = 0;
    static int burstY = -1000;
    private static byte[] animFrames = {
        0,
        1,
        1,
        1,
        1,
        1,        
        0
    };
    private static byte[] shotRows = {        
        -1,
        6,
        5,
        4,
        3,
        2,
        -1
    };
    /**
     * Segments 0, 1 and 2 drop the shadow 2, 8 and 30 px below posY, matching the death-frame
     * offsets in draw; any other value gives 0. The shadow shifts 3 px right when facing left and
     * is mirrored otherwise.
     */
    private void drawShadow(Graphics g,int segment)
    {
        int h = 0;
        switch (segment)
        {
            case 0: h = 2; break;
            case 1: h = 8; break;
            case 2: h = 30;
        }
        int x = 75;
        int y = 89;
        int w = 18;
        int z = 18;
        if (facingLeft)                                
            GameCanvas.drawSpriteAligned(g,GameScreen.spriteSheet,posX+3,posY + h,x,y,w,z,(Graphics.TOP | Graphics.LEFT));
        else                                
            GameCanvas.drawSpriteDirect(g,GameScreen.spriteSheet,posX,posY + h,x,y,w,z,(Graphics.TOP | Graphics.LEFT),8192);
    }
    /**
     * Boss-only frame table, built by the constructor on first use and cleared by release.
     */
    public static byte[][] frames;
    /**
     * Rows in these tables are {x, y, w, h} source regions.
     */
    private final static byte[][] idleFrames = {
        {36,0,35,41},
        {71,0,38,41},
        {109,0,37,41},
        {0,0,36,41}
    };
    private final static byte[][] lungeFrames = {
        {36,0,35,41}
    };
    /**
     * Held as short because some coordinates, such as 146, do not fit in a byte.
     */
    private final static short[][] chargeFrames = {
        {146,0,35,41},
        {0,41,43,41},
        {43,41,28,41},
        {71,39,43,41}
    };
    private final static short[][] deathFrames = {
        {114,41,31,42},
        {114,41,31,42},
        {145,41,50,20}
    };
    /**
     * Kind 1 uses rows 0 to 2 as flashing poses, row 1 also as the launching pose, and row 4 as
     * the fallen body.
     */
    private final static byte[][] hitFrames = {
        {0,0,24,32},
        {24,0,19,34},
        {43,0,24,32},
        {67,0,21,33},
        {0,34,32,7}
    };
    byte spawnIndex = 0;
    /**
     * Four entries make each kind 1 attack last four calls.
     */
    private final static byte[] spawnSeq = {
        1,1,1,1
    };
    byte flashIndex = 0;
    byte flashCount = 0;
    /**
     * One pass takes eight calls, and fifteen passes, 120 calls, make up a kind 1 wait.
     */
    private final static byte[] flashSeq = {
        0,0,1,1,2,2,1,1
    };
    byte spare = 0;
    private static final byte[][] swayFrames = {
        {0, 0,30,13},
        {30,0,32,20}
    };
    byte frame = 0;
    byte deathIndex = 0;
    /**
     * There are eight entries, but the index is pre-incremented, so only entries 1 to 7 are drawn
     * before removal on the eighth call.
     */
    private static byte[] deathSeq = {
        0,0,1,1,
        2,2,2,2        
    };
    byte stepIndex = 0;
    /**
     * Kind 3 plays 4, 4, 5, 6 once, then loops 5, 6 because the index restarts at 2.
     */
    private static byte[] stepSeq = {
        4,4,5,6
    };
    /**
     * Kind -127's attack state: -1 before the tune trigger, 3 after it.
     */
    byte mode = -1;
    
    /**
     * Kinds that return early draw themselves; the rest fall through to drawBodyPart with the
     * region and x, y offsets chosen below.
     */
    public void draw(Graphics g)
    {
        if (attachments != null)
            for (int particle = 0; particle < attachments.length; particle++)
                attachments[particle].paint(g,false);
        
        int x = 0;
        int y = 0;
        
        short w = 0,z = 0,v = 0,u = 0;
        
        switch (kind)
        {
            case -127:                
                // The boss turns to face the player on every call before drawing.
                if (player.playerX > posX)
                    facingLeft = false;
                else
                    facingLeft = true;
                
                // The trigger x depends on the scene: 1150 in scene 3 and 1190 in scene 4. In any
                // other scene, mode stays -1.
                if (SceneRenderer.scene == 3)
                {
                    // The mode != 3 guard starts the tune only once, when the player first passes
                    // the trigger x.
                    if ((player.playerX > 1150) && (mode !=3))
                    {
                        GameCanvas.playSound(GameCanvas.bossTune);
                        mode = 3;                        
                    }
                }
                else if (SceneRenderer.scene == 4)
                {
                    if ((player.playerX > 1190) && (mode !=3))
                    {
                        GameCanvas.playSound(GameCanvas.bossTune);
                        mode = 3;
                    }
                }                
                drawAttack(g,mode);
                return;
                
            case 0:
                // A hidden kind 0 shows only the first death frame, top-left anchored, and does
                // not move.
                if (hidden)
                {
                    short x1 = deathFrames[0][0],z1 = deathFrames[0][1],w1 = deathFrames[0][2],v1 = deathFrames[0][3];
                    drawPart(g,posX,posY, x1,z1,w1,v1);
                    return;
                }
                else if (dying)
                {
                    // The index is pre-incremented, so entry 0 of deathSeq is not shown on the way
                    // in. After the last entry the player gains skill, the enemy is marked removed and
                    // a drop spawns, all once.
                    if (++deathIndex == deathSeq.length)
                    {
                        deathIndex = 0;
                        player.addSkill(2);
                        removed = true;
                        GameCanvas2.spawnDrop(this);                        
                        return;
                    }
                    // y repeats drawShadow's offsets so body and shadow sink together. For
                    // example, entry 2 puts both 30 px down and uses the flattened 50x20 frame.
                    byte seq = deathSeq[deathIndex];
                    switch (seq)
                    {
                        case 0: y = 2; break;
                        case 1: y = 8; break;
                        case 2: y = 30;
                    }
                    drawShadow(g, seq);
                    w = deathFrames[seq][0];
                    z = deathFrames[seq][1];
                    u = deathFrames[seq][2];
                    v = deathFrames[seq][3];
                }
                
                else
                {
                    // frame cycles 0 to 3, which is valid for both chargeFrames and idleFrames.
                    if (++frame == chargeFrames.length)
                        frame = 0;                
                    // Before engagement, the enemy waits until the player crosses minX, then turns
                    // toward the player and starts the lunge.
                    if (!engaged)
                    {
                        if (player.playerX > minX)
                        {
                            facingLeft = (player.playerX > (posX + reach)) ? false : true;
                            lunging = true;
                        }
                    }                
                    // The lunge lifts the enemy 6 px per call, with frame held at 0, until posY is
                    // 65 or less; then engagement begins.
                    if (lunging)
                    {
                        if (posY > 65)
                        {
                            frame = 0;
                            posY -= 6;
                        }
                        else
                        {
                            lunging = false; engaged = true;
                        }
                    }
                    if (engaged)
                    {               
                        // With both bounds at zero the enemy never moves and attacks on every call
                        // once engaged.
                        if ((homeX == 0) && (minX == 0)) 
                            attacking = true;
                        else if (phase == 1)
                        {
                            // In patrol, the enemy walks 2 px per call between minX and homeX,
                            // turning at each bound.
                            if (facingLeft)
                            {
                                if (posX > minX)
                                    posX -= 2;
                                else
                                    facingLeft = false;                        
                            }
                            else
                            {
                                if (posX < homeX)
                                    posX += 2;
                                else
                                    facingLeft = true;
                            }
                            // A player within reach + 10 px horizontally on either side switches
                            // the enemy back to chase.
                            if ((player.playerX < this.posX + this.reach + 10) && (player.playerX + player.playerW + 10 > this.posX))
                            {
                                phase = 0;
                            }
                        }
                        else
                        {
                            // In chase mode outside scene 0, leaving the patrol band turns the
                            // enemy back and switches it to patrol, skipping the chase step for
                            // this call.
                            turning = false;
                            if (SceneRenderer.scene != 0)
                            {
                                if (facingLeft == true)
                                {
                                    if (posX < minX)
                                    {
                                        facingLeft = false;
                                        phase = 1;
                                        turning = true;
                                    }
                                }
                                else
                                {                
                                    if (posX > homeX)
                                    {
                                        facingLeft = true;
                                        phase = 1;
                                        turning = true;
                                    }
                                }
                            }
                            if (!turning)
                            {
                                // Chase moves 3 px toward the player and attacks when neither is
                                // clear of the other.
                                if (player.playerX > (posX + reach))
                                {
                                    facingLeft = false;
                                    posX += 3;
                                    attacking = false;
                                }
                                else if (player.playerX + player.playerW < posX)
                                {
                                    facingLeft = true; attacking = false;
                                    posX -= 3;
                                }
                                else
                                {                
                                    attacking = true;
                                }
                            }
                        }
                    }
                
                    if (attacking)
                    {
                        // Each charge frame is shifted by its own x offset, which is negated when
                        // facing left.
                        switch (frame)
                        {
                            case 0: x = 0; break;
                            case 1: x = (facingLeft ? -11 : 11); break;
                            case 2: x = (facingLeft ? -3 : 3); break;
                            case 3: x = (facingLeft ? -11 : 11);
                        }
                        w = chargeFrames[frame][0];
                        z = chargeFrames[frame][1];
                        u = chargeFrames[frame][2];
                        v = chargeFrames[frame][3];
                    }
                    else
                    {
                        // While lunging, the single lunge pose replaces the idle cycle.
                        if (!lunging)
                        {
                            w = idleFrames[frame][0];
                            z = idleFrames[frame][1];
                            u = idleFrames[frame][2];
                            v = idleFrames[frame][3];
                        }
                        else
                        {
                            w = lungeFrames[0][0];
                            z = lungeFrames[0][1];
                            u = lungeFrames[0][2];
                            v = lungeFrames[0][3];
                        }
                    }
                }
                break;
                
            case 1:
                if (dying)
                {
                    // Kind 1 gives the player 1 skill instead of 2. Its death frame is drawn 25 px
                    // lower, on top of the shadow offsets.
                    if (++deathIndex == deathSeq.length)
                    {
                        deathIndex = 0;                        
                        removed = true;
                        GameCanvas2.spawnDrop(this);                                                
                        player.addSkill(1);
                        return;
                    }
                    w = hitFrames[4][0];
                    z = hitFrames[4][1];
                    u = hitFrames[4][2];
                    v = hitFrames[4][3];
                    drawPart(g,posX,posY + 25,w,z,u,v);
                    drawShadow(g, deathSeq[deathIndex]);
                    return;
                }
                else
                {
                    // Kind 1 turns only when the player is fully past one side; overlap keeps the
                    // current facing.
                    if (player.playerX > (posX + reach))
                    {
                        facingLeft = false;
                    }
                    else if (player.playerX + player.playerW < posX)
                    {
                        facingLeft = true;
                    }
                    if (engaged)
                    {                            
                        // Engaged is the waiting state: flashSeq plays fifteen times, then the
                        // enemy switches to attacking.
                        if (++flashIndex == flashSeq.length)
                        {                            
                            flashIndex = 0;
                            if (++flashCount == 15)
                            {
                                flashCount = 0;
                                attacking = true;
                                engaged = false;
                            }                            
                        }
                        byte seq = flashSeq[flashIndex];
                        w = hitFrames[seq][0];
                        z = hitFrames[seq][1];
                        u = hitFrames[seq][2];
                        v = hitFrames[seq][3];
                        drawPart(g,posX,posY,w,z,u,v);
                        return;
                    }
                    else if (attacking)
                    {
                        // Each attack call tries to launch the first dead particle, with 35
                        // frames, from 5 px below posY. With one particle, a new launch happens
                        // only after the previous particle has died.
                        for (int particle = 0; particle < attachments.length; particle++)
                        {
                            if (!attachments[particle].alive)
                            {
                                attachments[particle].frames = 35;
                                attachments[particle].spawn(g, posX, posY + 5, facingLeft, false);
                                break;
                            }
                        }
                        // After four calls the enemy returns to waiting. All spawnSeq entries are
                        // 1, so the pose is the same throughout.
                        if (++spawnIndex == spawnSeq.length)                    
                        {
                            spawnIndex = 0;
                            attacking = false;
                            engaged = true;
                        }
                        byte seq = spawnSeq[spawnIndex];
                        w = hitFrames[seq][0];
                        z = hitFrames[seq][1];
                        u = hitFrames[seq][2];
                        v = hitFrames[seq][3];
                        drawPart(g,posX,posY,w,z,u,v);
                        return;
                    }
                }                
                break;
            case 2:
                // With the health of 5 that resetState gives kind 2, this timed patrol runs; 1000
                // or more selects the exit path below.
                if (health < 1000)
                {
                    if (facingLeft)
                    {
                        // cooldown counts calls per leg. With homeX 40, the enemy moves 2 px on 39
                        // calls, 78 px in all, then turns on the 40th call and reloads.
                        if (--cooldown == 0)
                        {
                            facingLeft = false;
                            cooldown = homeX;
                        }
                        else
                            posX -= 2;
                    }
                    else
                    {
                        if (--cooldown == 0)
                        {
                            facingLeft = true;
                            cooldown = homeX;
                        }
                        else
                            posX += 2;
                    }
                    // nextInt() % 3 lies between -2 and 2 because Java's remainder keeps the sign,
                    // so posY jitters both ways.
                    posY += (GameCanvas2.random.nextInt() % 3);
                }
                else
                {
                    // The exit path first brings posY into the 80 to 126 band at 4 px per call,
                    // then moves right 4 px per call.
                    if (posY < 80)
                    {
                        posY += 4;
                    }
                    else if (posY > 126)
                    {
                        posY -= 4;
                    }
                    else
                    {
                        posX += 4;
                    }
                }
                // Alternates between the two sway poses on every call.
                if (++frame == swayFrames.length)
                {
                    frame = 0;
                }
                w = swayFrames[frame][0];
                z = swayFrames[frame][1];
                u = swayFrames[frame][2];
                v = swayFrames[frame][3];                
                break;
            case 3:
                // Kind 3 stays dormant until the player is within 40 px to its left or anywhere to
                // its right.
                if (player.playerX > (posX - 40))
                {
                    engaged = true;
                }
                if (engaged)
                {
                    // The step region is read before stepIndex advances below, so this call draws
                    // the current step.
                    byte seq = stepSeq[stepIndex];
                    w = SceneRenderer.spriteRects[seq][0];
                    z = SceneRenderer.spriteRects[seq][1];
                    u = SceneRenderer.spriteRects[seq][2];
                    v = SceneRenderer.spriteRects[seq][3];
                    // Writes -1 into the second column of this enemy's plants row on every engaged
                    // call.
                    SceneRenderer.plants[slotIndex][1] = -1;
                    if (stepSeq[stepIndex] != 9)
                    {
                        
                        // Chasing moves 4 px per call in the facing direction while the player is
                        // still that way, and turns when the player gets behind.
                        if (chasing)
                        {
                            if (facingLeft)
                            {
                                if (player.playerX < (posX + reach))
                                {
                                    posX -= 4;
                                }
                                else
                                {
                                    facingLeft = false;
                                }
                            }
                            else
                            {
                                if (player.playerX + player.playerW > posX)
                                {
                                    posX += 4;
                                }
                                else
                                {
                                    facingLeft = true;
                                }
                            }
                            posY += (GameCanvas2.random.nextInt() % 3);
                        }
                        else
                        {
                            // Before chasing, the enemy sinks 3 px per call until y 75, drifting
                            // left 4 px per call once past y 60.
                            if (posY < 75)
                                posY += 3;
                            else
                            {
                                chasing = true;
                            }
                            if (posY > 60)
                                posX -= 4;
                        }
                    }
                    if (!attacking)
                    {
                        // Each wrap of stepSeq increments phase. A wrap that finds phase at 2
                        // switches to the sway attack, and stepping stops while attacking stays
                        // set.
                        if (++stepIndex == stepSeq.length)
                        {
                            stepIndex = 2;
                            if (phase == 2)
                            {
                                attacking = true;
                                
                            }
                            phase++;
                        }
                        GameCanvas.drawSprite(g, SceneRenderer.spriteSheet, posX, posY, w, z, u, v);
                    }
                    else
                    {
                        if (++frame == swayFrames.length)
                        {
                            frame = 0;
                        }
                        w = swayFrames[frame][0];
                        z = swayFrames[frame][1];
                        u = swayFrames[frame][2];
                        v = swayFrames[frame][3];
                        
                        // Attack poses come from enemyImage, which the constructor loads for this
                        // kind.
                        GameCanvas.drawSprite(g, enemyImage,posX,posY,w,z,u,v);
                    }
                    return;
                }
                break;
        }                
        // Kinds 0 and 2, and kinds 1 and 3 when their branches fall through, draw here with the
        // chosen region and offsets.
        drawBodyPart(g, posX+x,posY+y,w,z,u,v,Graphics.TOP | Graphics.HCENTER);
    }
    /**
     * Picks the image by kind and mirrors it with transform 8192 when facing right. Kind -127
     * never gets here because draw returns for it.
     */
    private void drawBodyPart(Graphics g,int x,int y,int w,int z,int u,int v,int anchor)
    {
        Image used = null;
        switch (kind)
        {
            case 0:
                used = bodyImage; break;
            case 1:
                used = armImage; break;
            case 2:
                used = enemyImage; break;
            case 3:
                used = SceneRenderer.spriteSheet; break;
        }
        if (facingLeft)        
            GameCanvas.drawSpriteAligned(g,used,x,y,w,z,u,v,anchor);        
        else                
            GameCanvas.drawSpriteDirect(g,used,x,y,w,z,u,v,anchor,8192);        
    }
    /**
     * Same as drawBodyPart but anchored top-left; used for kind 1 and for hidden kind 0.
     */
    private void drawPart(Graphics g,int x,int y,int w,int z,int u,int v)
    {
        drawBodyPart(g,x,y,w,z,u,v,(Graphics.TOP | Graphics.LEFT));
    }
    public final static byte FULL = 100;
}
