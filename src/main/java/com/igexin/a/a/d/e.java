package com.igexin.a.a.d;

import java.util.ArrayList;
import java.util.List;

/**
 * The dispatcher: keeps the requests submitted to it until they are dropped.
 */
public class e extends a_2 {
    public final List<a_2> requests = new ArrayList<a_2>();

    /**
     * Submits a request. Unless multi is set, a request of a kind that is already waiting is
     * refused.
     */
    public boolean a(a_2 request, boolean multi) {
        synchronized (requests) {
            if (!multi) {
                for (a_2 waiting : requests) {
                    if (waiting.a_() == request.a_()) {
                        return false;
                    }
                }
            }
            return requests.add(request);
        }
    }

    /**
     * Drops every waiting request.
     */
    public void g() {
        synchronized (requests) {
            requests.clear();
        }
    }

    @Override
    public int a_() {
        return 0;
    }
}
