/*
 * Hands out RxJava's IO scheduler and Android's main-thread scheduler, which Splash uses for
 * subscribeOn and observeOn.
 */
package gardabex.build.withfriends.utils;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SchedulerProvider {

    public Scheduler io() {
        return Schedulers.io();
    }

    public Scheduler ui() {
        return AndroidSchedulers.mainThread();
    }
}
