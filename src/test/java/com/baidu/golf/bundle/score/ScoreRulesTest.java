package com.baidu.golf.bundle.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.PopupWindow;

import com.baidu.golf.R;
import com.baidu.golf.bundle.score.bean.ScoreBeans;
import com.baidu.golf.bundle.score.layout.ScorePopupMenu;
import com.baidu.skeleton.SkeletonUtils;
import com.baidu.skeleton.widget.wheel.kankan.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The rules the score pages rest on: a hole's grade and the card figures, the wheels' limits, the summary. */
public class ScoreRulesTest extends ScoreTestCase {

    /** Grades by strokes against par, GIR by strokes less putts, fairways by "middle", finished only when all holes are played. */
    @Test
    public void cardFiguresCountPlayedHolesOnly() {
        // to par: -1, 0, -2, +2, +3, -2 and three holes not played
        ScoreBeans.HolesData card = card(GUANLAN, "2016-05-01", new int[] {3, 4, 1, 7, 7, 2, 0, 0, 0},
                new int[] {1, 3, 0, 2, 4, 1, 0, 0, 0}, 2);
        ScoreBeans.ScoringRaw raw = card.buildScoringRaw();
        assertEquals("eagle 2, birdie, par, double bogey 2", "2|1|1|0|2", raw.eagle + "|" + raw.birdie + "|" + raw.par + "|"
                + raw.bogey + "|" + raw.doubleBogey);
        assertEquals("gross|to par|par|played|holes", "24|0|24|6|9", raw.grossScore + "|" + raw.toPar + "|" + raw.parRaw
                + "|" + raw.validCount + "|" + raw.holeCount);
        // strokes less putts of 1 or 2: holes 1, 2, 3 and 6
        assertEquals(4, raw.gir);
        assertEquals(2, raw.fairwayHits);
        assertEquals(ScoreBeans.STATUS_PROCESSING, raw.status);

        card.buildScoring();
        assertEquals("66|33|11", card.scoring.gir + "|" + card.scoring.fairwayHits + "|" + card.scoring.putt);

        ScoreBeans.HolesData done = card(GUANLAN, "2016-05-01", ScoreCardsTest.FULL, ScoreCardsTest.TWO_PUTTS, 0);
        assertEquals(ScoreBeans.STATUS_FINISHED, done.status);
        done.status = ScoreBeans.STATUS_DELETED;
        done.updateStatus();
        assertEquals(ScoreBeans.STATUS_DELETED, done.status);

        ScoreBeans.HolesData blank = card(GUANLAN, "2016-05-01", new int[9], new int[9], 0);
        blank.buildScoring();
        assertNull(blank.scoring.grossScore);
    }

    /** Strokes default to par and putts to 2; putts stay under the strokes, sand and penalty share what is left. */
    @Test
    public void wheelsKeepTheirLimits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<ScoreBeans.HoleBean> changed = new ArrayList<>();
        ScoreBeans.HoleBean fresh = card(GUANLAN, "2016-05-01", new int[9], new int[9], 0).holes[3];
        ScorePopupMenu menu = new ScorePopupMenu(activity, fresh);
        menu.setOnHoleChangedListener(changed::add);
        menu.showAtLocation(activity.getWindow().getDecorView(), 0);
        menu.dismiss();
        assertEquals("5|2|0|middle|0|0", hole(fresh));

        ScoreBeans.HoleBean hole = card(GUANLAN, "2016-05-01", new int[9], new int[9], 0).holes[0];
        menu = new ScorePopupMenu(activity, hole);
        menu.setOnHoleChangedListener(changed::add);
        menu.showAtLocation(activity.getWindow().getDecorView(), 0);
        PopupWindow popup = popup();
        wheel(popup, R.id.wheelStroke).setCurrentItem(3);
        wheel(popup, R.id.wheelPutt).setCurrentItem(3);
        wheel(popup, R.id.wheelSand).setCurrentItem(1);
        wheel(popup, R.id.wheelPutt).setCurrentItem(1);
        wheel(popup, R.id.wheelSand).setCurrentItem(1);
        wheel(popup, R.id.wheelPenalty).setCurrentItem(1);
        wheel(popup, R.id.wheelFairway).setCurrentItem(2);
        menu.dismiss();
        assertEquals("3|1|-1|right|1|0", hole(hole));
        assertEquals(2, changed.size());
    }

    /** Without a complete card there is no handicap; putts, GIR and fairways count every played hole. */
    @Test
    public void summaryWithoutCompleteCardHasNoHandicap() throws Exception {
        signIn("halfway");
        saveLocal(card(SHAHE, "2016-05-08", new int[] {4, 5, 3, 0, 0, 0, 0, 0, 0}, new int[] {2, 2, 1, 0, 0, 0, 0, 0, 0}, 1));
        Activity list = open(SkeletonUtils.RawType.RT_SCORE_CARD_LIST, null);
        awaitText(list, "暂无|差点|2|平均推杆|66.7|%|标准杆上果岭率|33.3|%");
    }

    private static WheelView wheel(PopupWindow popup, int id) {
        return (WheelView) popup.getContentView().findViewById(id);
    }

    private static String hole(ScoreBeans.HoleBean h) {
        return h.stroke + "|" + h.putt + "|" + h.toPar + "|" + h.fairway + "|" + h.sand + "|" + h.penalty;
    }
}
