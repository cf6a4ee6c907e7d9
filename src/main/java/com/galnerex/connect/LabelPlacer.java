/*
 * Places number labels beside the points of an SVG path so that they avoid nearby points. `layout`
 * sizes a label box from the paint's digit bounds and wraps each coordinate pair in a `PointNode`.
 * `solveOverlaps` removes sides that would hit close neighbours and moves every node from `nodes`
 * to `placed`. `assignPositions` then turns each node's remaining sides into one offset and writes
 * it to `path.pointFs`. Indices of crowded points are added to `path.tags` through `excludedIds`.
 */
package com.galnerex.connect;

import app.drawing.Logger2;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.e.d2d.App;
import com.e.d2d.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/** From graph {@link SvgLoader.SvgPath#coords}, creates {@link SvgLoader.SvgPath#pointFs}*/
public class  LabelPlacer{
    static Side[] getSides() {
        return sides;
    }

    float margin;
    /**
     * Cached once so `Side.values()` is not reallocated on every call.
     */
    private static final Side[] sides = Side.values();
    /**
     * `labelWidth`/`labelHeight` define the collision box. After `layout`, `charWidth` is three
     * times the widest digit, and the box adds 1.5 margins horizontally and one margin vertically.
     */
    private float labelWidth, labelHeight, charHeight, charWidth;
    private List<PointNode> nodes;
    Set<Integer> excludedIds;
    /**
     * `nodes` holds points not yet decided; each is moved to `placed` exactly once.
     */
    private List<PointNode> placed = new ArrayList<>();
    Random random = new Random();
    float[] digitWidths = new float[10], digitHeights = new float[10];





    /** Point with the {@link Side}s its label may use and the ones blocked by placed neighbours. */
    private static class PointNode {
        public PointF position;
        public int index;
        /** EnumSet{@link Side}*/
        public EnumSet<Side> blockedSides;
        /**
         * Starts with all four sides; the collision checks only remove sides from it.
         */
        public EnumSet<Side> allowedSides = EnumSet.noneOf(Side.class);

        public PointNode(){
            allowedSides.addAll(Arrays.asList(getSides()));
        }


    }

    /**
     * Each node is compared with every other node still unplaced. A neighbour inside one label box
     * removes facing sides from both nodes, and one inside two boxes trims only n1. For example,
     * with box 30×20, a neighbour at dx=25, dy=10 is crossing, so n1 loses L and T and n2 loses R
     * and B. Nodes keeping any side are placed at once, so later nodes ignore them.
     */
    private void solveOverlaps() {
        for(int i = 0 ; i < nodes.size(); i++){
            PointNode n1 = nodes.get(i);
            for (int j = 0; j < nodes.size(); j++){
                if (i == j)
                    continue;
                PointNode n2 = nodes.get(j);
                float dx = n1.position.x - n2.position.x;
                float dy = n1.position.y - n2.position.y;
                float adx = Math.abs(dx);
                float ady = Math.abs(dy);
                if ((adx < 2*labelWidth) && (ady < 2*labelHeight)){
                    if (adx < labelWidth && ady < labelHeight){
                        clearCrossingSides(dx, dy, adx, ady, n1, n2);
                    } else {
                        clearOverlapSides(dx, dy, adx, ady, n1, n2);
                    }
                }
            }
            // Every point that still has an available side is placed
            if (!n1.allowedSides.isEmpty()) {
                placed.add(n1);
                nodes.remove(n1);
                // The removal shifts the next node into slot i; stepping back keeps it from being
                // skipped.
                i--;
            }
        }
        //place all remaining nodes
        int size = nodes.size() * 2;
        // Crowded indices are recorded and reported only when ads are enabled.
        if(AppConfig.adsEnabled && !nodes.isEmpty()){
            App.showToast(nodes.size()+ " points too close!");
                for (PointNode n : nodes) {
                    excludedIds.add(n.index);
                }
        }
        int retry = 0;
        // `pickSide` removes the head node on every pass, so this runs once per remaining node.
        while (!nodes.isEmpty()) {
            PointNode node = nodes.get(0);
            // With others still waiting, the chosen side blocks the facing side of neighbours
            // within that side's area.
            if (nodes.size() > 1) {
                Side place = pickSide(node);
                markBlockedNeighbors(place, node);
            } else
                pickSide(node);
            retry++;
            if (retry > size && !nodes.isEmpty()) {
                for (PointNode n : nodes) {
                    n.allowedSides.add(sides[random.nextInt(sides.length)]);
                    placed.add(n);
                }
                break;
            }
        }


        Logger2.log("retry " + retry);
    }

    /**
     * Relies on every point having reached `placed`; after sorting, `result` entries for lower
     * indices are filled before they are read. Among several allowed sides, it picks the one whose
     * label anchor is farthest, on that side's axis, from the labels of up to four preceding
     * points.
     */
    private void assignPositions(PointF[] result) {
        float wh[] = new float[2];
        // sort by point index; the side choice below looks at the labels of earlier points
        Collections.sort(placed, new Comparator<PointNode>() {
            @Override
            public int compare(PointNode n1, PointNode n2) {
                return  n1.index - n2.index;
            }
        });

        for (PointNode n : placed) {
            float dx = 0, dy = 0;
            PointF labelPos = result[n.index] = new PointF();
            measureLabel(n.index, wh);
            float w = wh[0], h = wh[1];
            if(n.allowedSides.size() > 0){

                Side bestSide = null;
                if(n.allowedSides.size() > 1) {
                    // labels of up to 4 previous points
                    int startIndex = Math.max(n.index - 4, 0);
                    // Starting at -1 means the first side always wins even at distance 0. Strict
                    // `>` keeps the earlier side in L, R, T, B order on ties. For index 0 the
                    // inner loop is empty, so the first allowed side is chosen.
                    float bestDist = -1f;

                    for (Side s : n.allowedSides) {
                        float dist = Float.MAX_VALUE;
                        float x, y = 0;
                        switch(s){
                            case L:
                                x = n.position.x - (w/2 + margin);
                                for (int i = startIndex; i < n.index; i++)
                                    dist = Math.min(dist, Math.abs(result[i].x - x));
                                if (dist > bestDist) {
                                    bestDist = dist;
                                    bestSide = Side.L;
                                }
                                break;
                            case R:
                                x = n.position.x + w/2 + margin * 1.5f;
                                for (int i = startIndex; i < n.index; i++)
                                    dist = Math.min(dist, Math.abs(result[i].x - x));
                                if (dist > bestDist) {
                                    bestDist = dist;
                                    bestSide = Side.R;
                                }
                                break;
                            case T:
                                y = n.position.y - margin * 1.2f;
                                for (int i = startIndex; i < n.index; i++)
                                    dist = Math.min(dist, Math.abs(result[i].y - y));
                                if (dist > bestDist) {
                                    bestDist = dist;
                                    bestSide = Side.T;
                                }
                                break;
                            case B:
                                y = n.position.y + h + margin;
                                for (int i = startIndex; i < n.index; i++)
                                    dist = Math.min(dist, Math.abs(result[i].y - y));
                                if (dist > bestDist) {
                                    bestDist = dist;
                                    bestSide = Side.B;
                                }
                                break;
                        }
                    }
                }

                if (bestSide == null)
                    bestSide = n.allowedSides.iterator().next();
                // Left and right labels drop by half their height, top lifts by 1.2 margins,
                // bottom drops by the full height plus a margin. Right uses 1.5 margins against 1
                // on the left.
                switch (bestSide) {
                    case L:
                        dx = - (w/2 + margin);
                        dy = h/2;
                        break;
                    case R:
                        dx = w/2 + margin * 1.5f;
                        dy = h/2;
                        break;
                    case T:
                        dx = 0;
                        dy = -margin * 1.2f;
                        break;
                    case B:
                        dx = 0;
                        dy = h + margin;
                        break;
                }
            }
            labelPos.x = n.position.x + dx;
            labelPos.y = n.position.y + dy;
        }

    }


    /**
     * Takes the first side in L, R, T, B order that is not blocked; for example, blocked {L, T}
     * gives R. A random side is used when nothing is blocked (null) or everything is blocked.
     * Either way the node moves from `nodes` to `placed`.
     */
    private Side pickSide(PointNode n) {
        Side side = null;
        // first, search not used side
        if(n.blockedSides != null && n.blockedSides.size() != sides.length){
            for (Side s : sides)
                if(!n.blockedSides.contains(s)) {
                    side = s;
                    n.allowedSides.add(side);
                    placed.add(n);
                    nodes.remove(n);
                    return side;
                }
        } else
            side = sides[random.nextInt(sides.length)];

        n.allowedSides.add(side);
        placed.add(n);
        nodes.remove(n);
        return side;
    }

    /**
     * Trims only n1. If n2 is within one label height vertically, n1 drops the side facing it, for
     * example L when n1 is to the right (dx > 0). Horizontally close neighbours cost T or B in the
     * same way.
     */
    private void clearOverlapSides(float dx, float dy, float adx, float ady, PointNode n1, PointNode n2){

        // y

        if(ady <= labelHeight) {
            if (dx > 0) {
                n1.allowedSides.remove(Side.L);
            } else {
                n1.allowedSides.remove(Side.R);
            }
        }
        // x
        if(adx <= labelWidth) {
            if (dy > 0) {
                n1.allowedSides.remove(Side.T);
            } else {
                n1.allowedSides.remove(Side.B);
            }

        }

    }

    /**
     * Builds a box two label widths by two label heights on the chosen side. Every other unplaced
     * node strictly inside it gets the opposite side blocked, which is the side that would face
     * this node's label.
     */
    private void markBlockedNeighbors(Side side, PointNode node) {
        float lx, hx, ly, hy;
        switch (side){
            case L:
                hx = node.position.x; lx = hx - labelWidth * 2;
                hy = node.position.y + labelHeight; ly = hy - labelHeight * 2;
                break;
            case R:
                lx = node.position.x; hx = lx + labelWidth * 2;
                hy = node.position.y + labelHeight; ly = hy - labelHeight * 2;
                break;
            case T:
                hy = node.position.y; ly = hy - labelHeight * 2;
                lx = node.position.x - labelWidth; hx = lx + labelWidth * 2;
                break;
            case B:
                ly = node.position.y; hy = ly + labelHeight * 2;
                lx = node.position.x - labelWidth; hx = lx + labelWidth * 2;
                break;
            default:
                // Not reached for the four existing constants; it only satisfies definite
                // assignment.
                hx = hy= lx = ly = 0;

        }

        for (int i = 0 ; i < nodes.size(); i++){
            if(nodes.get(i) == node)
                continue;
            PointNode n = nodes.get(i);
            if(n.position.x > lx
                    && n.position.y > ly
                    && n.position.x < hx
                    && n.position.y < hy){
                if(n.blockedSides == null)
                    n.blockedSides = EnumSet.noneOf(Side.class);
                n.blockedSides.add(side.opposite());
            }
        }
    }

    private void clearCrossingSides(float dx, float dy, float adx, float ady, PointNode n1, PointNode n2){

        // Zero differences, such as coincident points, count as n1 being right of or below n2, so
        // the pair still loses opposite sides.
        if(dx >= 0) {
            n1.allowedSides.remove(Side.L);
            n2.allowedSides.remove(Side.R);
        } else {
            n1.allowedSides.remove(Side.R);
            n2.allowedSides.remove(Side.L);
        }

        if(dy >= 0) {
            n1.allowedSides.remove(Side.T);
            n2.allowedSides.remove(Side.B);
        } else {
            n1.allowedSides.remove(Side.B);
            n2.allowedSides.remove(Side.T);
        }
    }



    /**
     * Label text is the 1-based index, so index 99 shows 100, which has 3 digits. Width is
     * digits/3 of `charWidth`, which is already three widest digits, so each digit gets one
     * widest-digit width; 3 digits give exactly `charWidth`.
     */
    private void measureLabel(int pointIndex, float wh[]) {
        int digits = 0;
        pointIndex++;
        do{
            digits ++;
            pointIndex /= 10;
        } while (pointIndex > 0);
        wh[0] = (float)digits / 3f * charWidth;
        wh[1] = charHeight;
    }

    /**
     * Entry point: `path.coords` holds interleaved x,y pairs, and `path.pointFs` receives one
     * label anchor per point in point order.
     */
    public void layout(SvgLoader.SvgPath path, Paint p, float margin) {
        String[] chars = "0,1,2,3,4,5,6,7,8,9".split(",");
        Rect r = new Rect();
        for (int i = 0; i < chars.length; i ++){
            p.getTextBounds(chars[i], 0, 1, r);
            digitWidths[i] = r.width();
            digitHeights[i] = r.height();
            charWidth = Math.max(charWidth, r.width());
            charHeight = Math.max(charHeight, r.height());
        }
        // Widened to the width of three digits, so the collision box fits labels up to three
        // digits long.
        charWidth *= 3;
        this.margin = margin;
        labelHeight = charHeight + margin;
        labelWidth = charWidth + 1.5f*margin;
        // Shares the path's set, so indices added in `solveOverlaps` appear directly in
        // `path.tags`.
        excludedIds = path.tags;

        nodes = new ArrayList<>(path.getPointCount());
        for (int i = 0, sz = path.getPointCount(); i < sz; i ++){
            PointNode n = new PointNode();
            n.position = new PointF(path.coords[i*2], path.coords[i*2 + 1]);
            n.index = i;
            nodes.add(n);
        }
        solveOverlaps();
        path.pointFs = new PointF[path.getPointCount()];
        assignPositions(path.pointFs);
    }

    static enum Side{
        L, R, T, B;
        Side opposite(){
            switch (this){
                case L:
                    return R;
                case R:
                    return L;
                case T:
                    return B;
                case B:
                    return T;
            }
            return R;
        }
    }


}
