package net.cylalix.app.eyu.ui.app.choose;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.cylalix.app.eyu.entity.Organize;

/**
 * The choose flow: the entries chosen (by id, in the order chosen) and its open screens, the
 * first one at breadcrumb tab 1 (tab 0 is the flow's opener).
 */
public class ChooseManager {
    private static ChooseManager instance;
    private final LinkedHashMap<String, Organize> beans = new LinkedHashMap<String, Organize>();
    private final List<Activity> acs = new ArrayList<Activity>();

    public static synchronized ChooseManager getInstance() {
        if (instance == null) {
            instance = new ChooseManager();
        }
        return instance;
    }

    public void addAc(Activity activity) {
        acs.add(activity);
    }

    public void removeAc(Activity activity) {
        acs.remove(activity);
    }

    /** Closes the screens below the breadcrumb tab pos (all of them for 0). */
    public void finish(int pos) {
        for (int i = acs.size() - 1; i >= pos && i >= 0; i--) {
            acs.get(i).finish();
        }
    }

    /** Ends the flow: each screen returns the chosen entries ("organizes") and closes. */
    public void finishAll() {
        Intent data = new Intent();
        data.putExtra("organizes", new ArrayList<Organize>(beans.values()));
        for (Activity ac : new ArrayList<Activity>(acs)) {
            ac.setResult(Activity.RESULT_OK, data);
            ac.finish();
        }
    }

    public void addOrganise(Organize organize) {
        beans.put(organize.organizeId, organize);
    }

    public void removeOrganize(Organize organize) {
        beans.remove(organize.organizeId);
    }

    /** Ticks the entries that are chosen. */
    public void setAllChoose(List<Organize> organizes) {
        for (Organize o : organizes) {
            o.setChoose(beans.containsKey(o.organizeId));
        }
    }

    public LinkedHashMap<String, Organize> getBeans() {
        return beans;
    }
}
