// Stand-in for AMap search (AMap's servers are not reachable here): input tips looked up in the PlaceBook list.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceBook;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggests places whose name or address contains the query's keyword: names before addresses, the
 * query's city first (or only, with its city limit). Answers like the SDK, on the main thread,
 * with code 1000 (also when nothing matches).
 */
public class Inputtips {

    /** Receives the tips of {@link #requestInputtipsAsyn()}. */
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private static final int SUCCESS = 1000;

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    /** Looks the tips up on a background thread and hands them to the listener on the main thread. */
    public void requestInputtipsAsyn() {
        final InputtipsListener target = listener;
        final Handler main = new Handler(Looper.getMainLooper());
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Tip> tips = search();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (target != null) {
                            target.onGetInputtips(tips, SUCCESS);
                        }
                    }
                });
            }
        }, "Inputtips");
        worker.setDaemon(true);
        worker.start();
    }

    private List<Tip> search() {
        String keyword = query.getKeyword() == null ? "" : query.getKeyword().trim();
        List<Tip> tips = new ArrayList<>();
        if (keyword.isEmpty()) {
            return tips;
        }
        // ranks: 0 name in city, 1 address in city, 2 name elsewhere, 3 address elsewhere
        List<List<Tip>> ranks = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            ranks.add(new ArrayList<Tip>());
        }
        for (PlaceBook.Place place : PlaceBook.all()) {
            if (!PlaceBook.hasKeyword(place, keyword)) {
                continue;
            }
            boolean inCity = PlaceBook.inCity(place, query.getCity());
            if (!inCity && query.getCityLimit()) {
                continue;
            }
            int rank = (inCity ? 0 : 2) + (place.name.contains(keyword) ? 0 : 1);
            ranks.get(rank).add(new Tip(place));
        }
        for (List<Tip> rank : ranks) {
            tips.addAll(rank);
        }
        return tips;
    }
}
