/*
 * Background job that fetches the account profile and stores it locally, reporting success only if
 * the chain completes without error. Its repository is injected in init, before WorkManager calls
 * createWork.
 */
package com.melranor.push_logic

import android.content.Context

import androidx.work.RxWorker
import androidx.work.WorkerParameters

import com.melranor.ReferenceApplication
import com.melranor.screens.account.components.AccountRepository

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class ProfileUpdateWorker(context: Context, workerParams: WorkerParameters) : RxWorker(context, workerParams) {

    @Inject
    lateinit var repository: AccountRepository

    init {
        ReferenceApplication.getInstance().injector.inject(this)
    }

    override fun createWork(): Single<Result> {
        return repository.getProfileInfo()
                .doOnSuccess {
                    repository.insertCabinetProfile(it.data)
                }
                .subscribeOn(Schedulers.io())
                .map { Result.success() }
                .onErrorReturn { Result.failure() }
    }
}
