// Stand-in for androidx.work.RxWorker (work-rxjava2, not served here): a worker whose work is the Single
// that createWork() returns; its result completes the future that WorkManager waits on.
package androidx.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public abstract class RxWorker extends ListenableWorker {

    public RxWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    public abstract Single<Result> createWork();

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        final SettableFuture<Result> future = SettableFuture.create();
        final Disposable disposable = createWork()
                .subscribeOn(Schedulers.from(getBackgroundExecutor()))
                .subscribe(future::set, future::setException);
        // WorkManager cancels the future when it stops the work: the Single is dropped then.
        future.addListener(() -> {
            if (future.isCancelled()) disposable.dispose();
        }, Runnable::run);
        return future;
    }
}
