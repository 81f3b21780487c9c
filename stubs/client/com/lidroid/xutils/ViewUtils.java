/**
 * Stand-in for xUtils' ViewUtils, written for this project: inject(Activity) walks the declared
 * fields and methods of the activity's class and its superclasses (down to the android.* / java.*
 * classes). A @ViewInject field gets findViewById(id). Each view named by @OnClick gets one click
 * listener that calls every method annotated for its id; each AdapterView named by @OnItemClick
 * gets one item-click listener likewise. A method takes (View), () or, for item clicks,
 * (AdapterView, View, int, long). Ids with no view in the layout are passed over.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ViewUtils {

    public static void inject(Activity activity) {
        Map<Integer, List<Method>> clicks = new LinkedHashMap<Integer, List<Method>>();
        Map<Integer, List<Method>> itemClicks = new LinkedHashMap<Integer, List<Method>>();
        Set<String> seen = new HashSet<String>(); // an overridden method is called once
        for (Class<?> k = activity.getClass(); k != null && !isFramework(k); k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                ViewInject vi = f.getAnnotation(ViewInject.class);
                if (vi == null) continue;
                View v = activity.findViewById(vi.value());
                if (v == null) continue;
                // A view of the wrong type throws here. xUtils logs the failure and leaves the
                // field unset.
                if (!f.getType().isInstance(v)) {
                    throw new IllegalStateException("view " + vi.value() + " is a " + v.getClass().getName()
                            + ", not the " + f.getType().getName() + " of " + k.getName() + "." + f.getName());
                }
                try {
                    f.setAccessible(true);
                    f.set(activity, v);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            for (Method m : k.getDeclaredMethods()) {
                OnClick oc = m.getAnnotation(OnClick.class);
                OnItemClick oic = m.getAnnotation(OnItemClick.class);
                if ((oc == null && oic == null) || !seen.add(m.getName() + Arrays.toString(m.getParameterTypes()))) continue;
                m.setAccessible(true);
                if (oc != null) add(clicks, oc.value(), m);
                if (oic != null) add(itemClicks, oic.value(), m);
            }
        }
        for (Map.Entry<Integer, List<Method>> e : clicks.entrySet()) {
            View v = activity.findViewById(e.getKey());
            if (v == null) continue;
            final Object target = activity;
            final List<Method> methods = e.getValue();
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (Method m : methods) call(target, m, view, view);
                }
            });
        }
        for (Map.Entry<Integer, List<Method>> e : itemClicks.entrySet()) {
            View v = activity.findViewById(e.getKey());
            if (!(v instanceof AdapterView)) continue;
            final Object target = activity;
            final List<Method> methods = e.getValue();
            ((AdapterView<?>) v).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    for (Method m : methods) call(target, m, view, parent, view, position, id);
                }
            });
        }
    }

    private static boolean isFramework(Class<?> k) {
        String n = k.getName();
        return n.startsWith("android.") || n.startsWith("java.");
    }

    private static void add(Map<Integer, List<Method>> map, int[] ids, Method m) {
        for (int id : ids) {
            List<Method> list = map.get(id);
            if (list == null) map.put(id, list = new ArrayList<Method>());
            list.add(m);
        }
    }

    /** Calls m with all args when it takes that many, else with the view. */
    private static void call(Object target, Method m, View view, Object... args) {
        int n = m.getParameterTypes().length;
        try {
            m.invoke(target, n == args.length ? args : new Object[] { view });
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
