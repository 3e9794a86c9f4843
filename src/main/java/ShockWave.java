/*
 * A ring grows from a point, 2 pixels of diameter per update, and damages each monster it reaches
 * once. The start point is shifted 6 pixels on each axis according to the level's moveDirection.
 * The ring goes inactive once it reaches the farthest screen corner. Its power drops by 3% every
 * fifth update while positive.
 */
import javax.microedition.lcdui.Graphics;

public class ShockWave
{
    private GameScreen screen;
    public int radius;
    private final byte speed;
    public int halfRadius;
    public int distanceSquared;
    /**
     * Squared distance from the center to the farthest screen corner. On a 132 by 176 screen with
     * the center at (66, 88), every corner is 66² + 88² = 12100 away, which halfRadius reaches at
     * 110.
     */
    private int maxDistance;
    public boolean active;
    public int power;
    private final int fadePercent;
    private final byte fadeStep;
    private byte fadeCounter;
    public int centerX;
    public int centerY;
    
    public ShockWave(final int centerX, final int centerY, final GameScreen screen, final int power) {
        this.speed = 2;
        this.active = true;
        this.fadePercent = 97;
        this.fadeStep = 4;
        this.fadeCounter = this.fadeStep;
        this.centerX = centerX;
        this.centerY = centerY;
        this.screen = screen;
        // Must run before computeMaxDistance below, which measures from the shifted center.
        this.adjustForDirection();
        this.power = power;
        this.maxDistance = this.computeMaxDistance();
    }
    
    private void adjustForDirection() {
        switch (this.screen.level.moveDirection) {
            case 1: {
                this.centerX += 6;
                this.centerY += 6;
                break;
            }
            case 2: {
                this.centerX += 6;
                this.centerY -= 6;
                break;
            }
            case 3: {
                this.centerX -= 6;
                this.centerY += 6;
                break;
            }
            case 4: {
                this.centerX -= 6;
                this.centerY -= 6;
                break;
            }
        }
    }
    
    private int computeMaxDistance() {
        return Math.max(Math.max(Math.max(this.distanceSquared(this.centerX, this.centerY), this.distanceSquared(this.centerX, this.screen.getHeight() - this.centerY)), this.distanceSquared(this.screen.getWidth() - this.centerX, this.centerY)), this.distanceSquared(this.screen.getWidth() - this.centerX, this.screen.getHeight() - this.centerY));
    }
    
    public int distanceSquared(final int dx, final int dy) {
        return dx * dx + dy * dy;
    }
    
    public void update() {
        // This tests the value from the previous update, so the wave stays active for one more
        // update after reaching the corner.
        if (this.distanceSquared >= this.maxDistance) {
            this.active = false;
        }
        this.radius += this.speed;
        this.halfRadius = this.radius / 2;
        // halfRadius is the radius of the drawn circle, whose box is radius pixels across. Its
        // square is what damageEnemies compares against.
        this.distanceSquared = this.square(this.halfRadius);
        if (this.power > 0) {
            this.fade();
        }
    }
    
    private void fade() {
        if (this.fadeCounter <= 0) {
            // fadeCounter counts 4 down to 0 before each drop, so power falls on the 5th, 10th and
            // 15th update and so on. Integer math truncates: 100 becomes 97, then 94.
            this.power = this.power * this.fadePercent / 100;
            this.fadeCounter = this.fadeStep;
        }
        else {
            --this.fadeCounter;
        }
    }
    
    public void paint(final Graphics graphics) {
        graphics.setClip(0, 0, 132, 176);
        graphics.setColor(16777215);
        graphics.drawArc(this.centerX - this.halfRadius, this.centerY - this.halfRadius, this.radius, this.radius, 0, 360);
        graphics.drawArc(this.centerX - this.halfRadius + 2, this.centerY - this.halfRadius + 2, this.radius - 4, this.radius - 4, 0, 360);
        // Once the ring reaches 12 pixels above the bottom edge, measured below the center, the
        // HUD is drawn again over it.
        if (this.distanceSquared >= this.square(this.screen.getHeight() - this.centerY - 12)) {
            this.screen.drawHud(graphics);
        }
    }
    
    private int square(final int n) {
        return n * n;
    }
    
    public void damageEnemies() {
        if (!this.active) {
            return;
        }
        for (byte b = 0; b < this.screen.monsters.size(); ++b) {
            final Monster monster = (Monster)this.screen.monsters.elementAt(b);
            final int distanceSquared = this.distanceSquared(this.centerX - monster.getCenterX(), this.centerY - monster.getCenterY());
            // waveHit keeps one wave from damaging the same monster again as the ring keeps
            // growing.
            if (this.distanceSquared >= distanceSquared && !monster.waveHit) {
                monster.takeDamage(this.power);
                monster.waveHit = true;
                GameScreen.isLowMemory();
            }
        }
    }
}
