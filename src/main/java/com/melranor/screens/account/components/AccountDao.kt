/*
 * Room access to the cached cabinet profile table. Both reads return one row at most, one as
 * observable LiveData and one as a blocking call. Inserts replace a row on key conflict, and the
 * delete empties the table.
 */
package com.melranor.screens.account.components

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.melranor.cabinet_api.models.response.CabinetProfileResponse

@Dao
interface AccountDao {

    @Query("SELECT * FROM cabinetprofileresponse LIMIT 1")
    fun getCabinetProfileResponse(): LiveData<CabinetProfileResponse>

    @Query("SELECT * FROM cabinetprofileresponse LIMIT 1")
    fun getCabinetProfileResponseSimple(): CabinetProfileResponse

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCabinetProfileResponse(cabinetProfileResponse: CabinetProfileResponse)

    @Query("DELETE FROM cabinetprofileresponse")
    fun deleteAllCabinetProfileResponses()
}
