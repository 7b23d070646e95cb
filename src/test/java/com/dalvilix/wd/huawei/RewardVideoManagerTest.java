/*
 * Tests RewardVideoManager against the stub ad SDK, whose loader answers inside loadAds with one
 * ad that plays to its close, so load, show and the reload after close all finish within one call.
 * Show counts are read back from preferences, and two tests swap the loader for a Mockito mock to
 * fire load and show callbacks by hand.
 */
package com.dalvilix.wd.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.contains;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.startsWith;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.app.Activity;

import com.huawei.openalliance.ad.inter.RewardAdLoader;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedConstruction;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoManagerTest {

    private static final String SLOT = "slot-1";
    private static final String POSITION = "level_end";

    private Activity activity;
    private AdListener listener;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        listener = mock(AdListener.class);
    }

    /** Joined as the README's example joins it; a null switch is never handed in. */
    private RewardVideoManager manager(Activity activity, String position, AdSwitch adSwitch) {
        RewardVideoManager manager = new RewardVideoManager.Builder()
                .setActivity(activity).setSlotId(SLOT).setOpenId("open-1").build();
        manager.setListener(listener);
        manager.setAdPosition(position);
        // Leaving setAdSwitch uncalled keeps switchLoaded false, the state the switchNotLoaded
        // case relies on.
        if (adSwitch != null) {
            manager.setAdSwitch(adSwitch);
        }
        return manager;
    }

    private static String countKey(String position) {
        // Must match the manager's count key: for position "level_end" it is today's yyyy-MM-dd
        // date followed by "_reward_video_level_end".
        return WdUtils.getCurrentDate() + "_reward_video_" + position;
    }

    private int shownToday(String position) {
        return PrefHelper.get(activity, "wd_share", countKey(position), 0);
    }

    /**
     * A mocked loader never answers, so a test takes the RewardAdListener the manager registered
     * and fires load results through it by hand.
     */
    private static RewardAdListener loadListenerOf(RewardAdLoader loader) {
        ArgumentCaptor<RewardAdListener> captor = ArgumentCaptor.forClass(RewardAdListener.class);
        verify(loader).setListener(captor.capture());
        return captor.getValue();
    }

    /**
     * Only isExpired and isValid are stubbed; the load tests expect an expired or invalid ad to be
     * refused.
     */
    private static IRewardAd ad(boolean expired, boolean valid) {
        IRewardAd ad = mock(IRewardAd.class);
        when(ad.isExpired()).thenReturn(expired);
        when(ad.isValid()).thenReturn(valid);
        return ad;
    }

    @Test
    public void initializeLoadsAnAd() {
        // The stub loader answers inside loadAds, so onAdLoaded has already been called when
        // initialize returns.
        manager(activity, POSITION, new AdSwitch(false, -1)).initialize();

        verify(listener).onAdLoaded(POSITION);
    }

    @Test
    public void showCountsTheShowAndPlaysTheAd() {
        RewardVideoManager manager = manager(activity, POSITION, new AdSwitch(false, 3));
        manager.initialize();

        // The stub ad plays through synchronously, so shown and rewarded are reported and the
        // count is 1 of the limit 3 once show returns.
        assertTrue(manager.show());

        assertEquals(1, shownToday(POSITION));
        verify(listener).onAdShown(POSITION);
        verify(listener).onRewarded(POSITION);
    }

    @Test
    public void closeReloadsSoShowsWorkUntilTheDailyLimit() {
        RewardVideoManager manager = manager(activity, POSITION, new AdSwitch(false, 2));
        manager.initialize();

        // Limit 2: this show counts 1 and the stub ad closes, the close starts a reload (the
        // second onAdLoaded), the next show counts 2, and the third finds the count at the limit
        // and fails with code 9999993.
        assertTrue(manager.show());
        verify(listener).onAdClosed(POSITION);
        verify(listener, times(2)).onAdLoaded(POSITION);
        assertTrue(manager.show());
        assertFalse(manager.show());

        verify(listener).onAdFailed(eq(POSITION), startsWith("9999993,"));
        assertEquals(2, shownToday(POSITION));
    }

    @Test
    public void releaseStopsShowAndLoad() {
        RewardVideoManager manager = manager(activity, POSITION, new AdSwitch(false, -1));
        manager.initialize();
        manager.release();

        // After release, show fails and loadAd reports an error naming RewardAdLoader instead of
        // loading, so onAdLoaded stays at the one call from initialize.
        assertFalse(manager.show());
        manager.loadAd();

        verify(listener).onAdFailed(eq(POSITION), contains("RewardAdLoader"));
        verify(listener, times(1)).onAdLoaded(POSITION);
        assertEquals(0, shownToday(POSITION));
    }

    @Test
    public void countIsPerPositionAndLimitMinusOneHasNoCap() {
        // POSITION starts at 5 shows: the "other" manager has limit 5 but counts its own position
        // from 0, and the -1 manager shows anyway, raising POSITION to 6.
        PrefHelper.put(activity, "wd_share", countKey(POSITION), 5);
        RewardVideoManager otherPosition = manager(activity, "other", new AdSwitch(false, 5));
        otherPosition.initialize();
        RewardVideoManager uncapped = manager(activity, POSITION, new AdSwitch(false, -1));
        uncapped.initialize();

        assertTrue(otherPosition.show());
        assertTrue(uncapped.show());

        assertEquals(1, shownToday("other"));
        assertEquals(6, shownToday(POSITION));
    }

    @Test
    public void showGatesFailWithoutCounting() {
        // Three gates, each tested alone: switch turned off, no activity, and no switch handed in.
        RewardVideoManager switchedOff = manager(activity, POSITION, new AdSwitch(true, -1));
        switchedOff.initialize();
        RewardVideoManager noActivity = manager(null, POSITION, new AdSwitch(false, -1));
        noActivity.initialize();
        RewardVideoManager switchNotLoaded = manager(activity, POSITION, null);
        switchNotLoaded.initialize();

        assertFalse(switchedOff.show());
        assertFalse(noActivity.show());
        verify(listener).onAdFailed(eq(POSITION), startsWith("9999992,activity"));
        assertFalse(switchNotLoaded.show());

        // Only the two managers with an activity loaded, and each gate reported its failure.
        verify(listener, times(2)).onAdLoaded(POSITION);
        verify(listener, times(3)).onAdFailed(eq(POSITION), startsWith("9999992,"));
        assertEquals(0, shownToday(POSITION));
    }

    @Test
    public void failedLoadsReachListenerAndLeaveNoAdReady() {
        // Inside this block each RewardAdLoader the manager builds is a Mockito mock, so nothing
        // loads unless the test fires the captured listener, and loadAds calls can be counted.
        try (MockedConstruction<RewardAdLoader> loaders = mockConstruction(RewardAdLoader.class)) {
            RewardVideoManager manager = manager(activity, POSITION, new AdSwitch(false, -1));
            manager.initialize();
            RewardAdLoader loader = loaders.constructed().get(0);
            RewardAdListener loads = loadListenerOf(loader);

            loads.onAdFailed(StatusCodes.ERROR_CODE_LOAD);
            // A load error becomes the code followed by a comma and an empty detail.
            verify(listener).onAdFailed(POSITION, StatusCodes.ERROR_CODE_LOAD + ",");

            // Seven bad results: null map, empty map, only another slot, empty list, expired ad,
            // invalid ad, null ad; each must fail with 9999992 and none may leave an ad ready.
            loads.onAdsLoaded(null);
            loads.onAdsLoaded(Collections.emptyMap());
            loads.onAdsLoaded(Map.of("other-slot", List.of(ad(false, true))));
            loads.onAdsLoaded(Map.of(SLOT, List.of()));
            loads.onAdsLoaded(Map.of(SLOT, List.of(ad(true, true))));
            loads.onAdsLoaded(Map.of(SLOT, List.of(ad(false, false))));
            loads.onAdsLoaded(Map.of(SLOT, Collections.singletonList(null)));
            verify(listener, times(7)).onAdFailed(eq(POSITION), startsWith("9999992,"));
            verify(listener, never()).onAdLoaded(any());

            // Not ready: show fails and starts the next load.
            assertFalse(manager.show());
            // loadAds(4, false) has been called twice: once by initialize and once by the failed
            // show.
            verify(loader, times(2)).loadAds(4, false);
            assertEquals(0, shownToday(POSITION));
        }
    }

    @Test
    public void shownAndErrorEndReadinessAndCallbacksReachListener() {
        try (MockedConstruction<RewardAdLoader> loaders = mockConstruction(RewardAdLoader.class)) {
            RewardVideoManager manager = manager(activity, POSITION, new AdSwitch(false, -1));
            manager.initialize();
            RewardAdListener loads = loadListenerOf(loaders.constructed().get(0));
            IRewardAd ad = ad(false, true);
            loads.onAdsLoaded(Map.of(SLOT, List.of(ad)));
            verify(listener).onAdLoaded(POSITION);
            verify(ad).setMute(true);

            assertTrue(manager.show());
            ArgumentCaptor<IRewardAdStatusListener> status = ArgumentCaptor.forClass(IRewardAdStatusListener.class);
            // show passes the activity and a status listener to the ad; its callbacks are checked
            // to reach the AdListener with the position.
            verify(ad).show(eq(activity), status.capture());
            status.getValue().onAdShown();
            status.getValue().onAdClicked();
            status.getValue().onRewarded();
            verify(listener).onAdShown(POSITION);
            verify(listener).onAdClicked(POSITION);
            verify(listener).onRewarded(POSITION);
            // Showing ends readiness, so a second show without a new load fails.
            assertFalse(manager.show());

            // Handing the same mock ad in again as a fresh load makes the manager ready once more.
            loads.onAdsLoaded(Map.of(SLOT, List.of(ad)));
            assertTrue(manager.show());
            // This fires the listener captured from the first show; the error reaches the
            // AdListener as "code,extra".
            status.getValue().onAdError(StatusCodes.ERROR_CODE_SHOW, 7);
            verify(listener).onAdFailed(POSITION, StatusCodes.ERROR_CODE_SHOW + ",7");
            assertFalse(manager.show());
            assertEquals(2, shownToday(POSITION));
        }
    }
}
