/*
 * A player shot with three modes chosen by kind: -2 is a shock wave handled by ShockWave, 5 is a
 * segmented beam, and other kinds are single projectiles. The constructor clears per-shot hit
 * flags on every monster so this shot can damage each one once. refresh is called repeatedly and
 * ends the shot by clearing canMove: the wave ends when inactive, the beam when its steps run out,
 * and the single shot on its first hit or when out of bounds. draw delegates to the wave or to the
 * sprite.
 */
import java.util.NoSuchElementException;

import javax.microedition.lcdui.Graphics;

public class Turret extends SegmentedSprite {
    /**
     * Set only for kind -2; wave is created only then.
     */
    private boolean waveShot = false;
    private ShockWave wave;

    public Turret(GameScreen screen, int x, int y, short power, byte kind) {
        super(screen, x, y, power, kind);
        setSpeed((byte) 10);
        segmented = (kind == 5);
        waveShot = (kind == -2);
        single = !segmented && !waveShot;
        // fireAtTargets skips monsters with laserHit set, so clearing it lets a new beam damage
        // monsters hit by an earlier one.
        if (segmented) {
            for (int i = 0; i < screen.monsters.size(); ++i) {
                Monster m = (Monster) screen.monsters.elementAt(i);
                m.laserHit = false;
            }
        }
        // Wave shots skip initialize and the image choice; painting and movement go entirely
        // through wave.
        if (waveShot) {
            wave = new ShockWave(x, y, screen, power);
            for (int i = 0; i < screen.monsters.size(); ++i) {
                Monster m = (Monster) screen.monsters.elementAt(i);
                m.waveHit = false;
            }
        } else {
            // Any other facing keeps the inherited image.
            rotation = screen.player.facing; // same direction as player!
            switch (rotation) {
                case 0:
                    image = Assets.shootsImage;
                    break;
                case 90:
                    image = Assets.shoots90Image;
                    break;
                case 180:
                    image = Assets.shoots180Image;
                    break;
                case 270:
                    image = Assets.shoots270Image;
                    break;
            }
            initialize();
        }
    }

    public void draw(Graphics g) {
        if (waveShot) wave.paint(g);
        else super.draw(g);
    }

    public void refresh() {
        if (waveShot) {
            // Damage is applied before the update, and the shot ends once the wave reports itself
            // inactive.
            wave.damageEnemies();
            wave.update();
            if (!wave.active) canMove = false;
            return;
        }
        if (segmented) {
            // Fires once, then waits while dirty stays set; this method sets it after each firing.
            if (dirty) return;
            fireAtTargets();
            --steps;
            dirty = true;
        } else {
            if (hitsMonster()) {
                canMove = false;
                return;
            }
            super.refresh();
        }
    }

    private void fireAtTargets() {
        // steps drops by one per firing, so a beam fires steps times at most.
        if (steps <= 0) {
            canMove = false;
            return;
        }
        for (byte b = 0; b < screen.monsters.size(); ++b) {
            Monster monster = (Monster) screen.monsters.elementAt(b);
            // Each monster is damaged at most once per beam.
            if (monster.laserHit) continue;
            Sprite next;
            try {
                next = (Sprite) segments.firstElement();
            } catch (NoSuchElementException e) {
                e.printStackTrace();
                continue;
            }
            boolean canHit;
            // Only boss kind -51 is tested, as three stacked 12-pixel cells at y, y+12 and y+24;
            // any other boss kind is never hit by the beam.
            if (monster.boss)
                canHit = canHitBoss(next, monster);
            else {
                canHit = canHitAt(next, monster.x, monster.y);
            }
            if (canHit) {
                monster.takeDamage(power);
                monster.laserHit = true;
            }
            GameScreen.isLowMemory();
        }
    }

    private boolean canHitBoss(Sprite next, Monster m) {
        boolean ret = false;
        if (m.kind == -51) {
            ret = canHitAt(next, m.x, m.y) || canHitAt(next, m.x, m.y + 12) || canHitAt(next, m.x, m.y + 24);
        }
        return ret;
    }

    private boolean canHitAt(Sprite next, int px, int py) {
        byte dim = 12;
        boolean canHit = false;
        // The Y or X comparison is the reverse of Truck.hasTargetInLane; for example, direction 1
        // needs the first segment at or below the monster (offsetY >= py). moveDirection is used
        // as it is, with no mapping on special levels.
        switch (screen.level.moveDirection) {
            case 1:
                if (next.offsetY >= py && ((x >= px && x <= plus(px, dim)) || (getRight() >= px && getRight() <= plus(px, dim))))
                    canHit = true;
                break;
            case 2:
                if (next.offsetY <= py && ((x >= px && x <= plus(px, dim)) || (getRight() >= px && getRight() <= plus(px, dim))))
                    canHit = true;
                break;
            case 3:
                if (next.offsetX >= px && ((y >= py && y <= plusSize(py, dim)) || (getBottom() >= py && getBottom() <= plusSize(py, dim))))
                    canHit = true;
                break;
            case 4:
                if (next.offsetX <= px && ((y >= py && y <= plusSize(py, dim)) || (getBottom() >= py && getBottom() <= plusSize(py, dim))))
                    canHit = true;
                break;
        }
        return canHit;
    }

    public boolean hitsMonster() {
        // Leaving the screen counts as a hit without damage, so refresh ends the shot.
        if (isOutOfBounds()) return true;
        // Damages only the first monster found in range, then stops.
        for (byte b = 0; b < screen.monsters.size(); ++b) {
            Monster monster = (Monster) screen.monsters.elementAt(b);
            boolean canHit;
            if (monster.boss) canHit = inRangeOf(monster);
            else {
                canHit = isInArea(monster.x, monster.y);
            }
            if (canHit) {
                monster.takeDamage(power);
                return true;
            }
        }
        return false;
    }

    private boolean inRangeOf(Monster m) {
        boolean ret = false;
        // As in canHitBoss, only kind -51 is checked, over three stacked cells.
        if (m.kind == -51) {
            ret = isInArea(m.x, m.y) || isInArea(m.x, m.y + 12) || isInArea(m.x, m.y + 24);
        }
        return ret;
    }

    private boolean isInArea(int px, int py) {
        byte dim = 12;
        // True when any corner of the turret lies inside the cell at (px, py), bounded by plus and
        // plusSize with 12, edges inclusive.
        return (x >= px && x <= plus(px, dim) && y >= py && y <= plusSize(py, dim)) ||
                (getRight() >= px && getRight() <= plus(px, dim) && getY() >= py && getY() <= plusSize(py, dim)) ||
                (getX() >= px && getX() <= plus(px, dim) && getBottom() >= py && getBottom() <= plusSize(py, dim)) ||
                (getRight() >= px && getRight() <= plus(px, dim) && getBottom() >= py && getBottom() <= plusSize(py, dim));
    }
}
