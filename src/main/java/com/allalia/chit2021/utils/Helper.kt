/*
 * Static helpers for form validation, date formatting and raw database file access. The date
 * methods turn epoch milliseconds into text using SimpleDateFormat with the default locale and
 * time zone. saveAll runs a full write-ahead-log checkpoint through five DAOs, copying logged
 * changes into the main database file that getDbFile locates and getFileContent reads back as
 * text.
 */
package com.allalia.chit2021.utils

import android.text.TextUtils
import androidx.sqlite.db.SimpleSQLiteQuery
import com.allalia.chit2021.database.Database
import com.google.android.material.textfield.TextInputEditText
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.text.SimpleDateFormat
import java.util.Calendar

class Helper {

    companion object {
        /**
         * Visits every view instead of stopping at the first empty one, so each field gets its
         * error set or cleared; returns true if any was empty, and false when no views are passed.
         */
        @JvmStatic
        fun checkifEmpty(vararg views: TextInputEditText) :Boolean {
            var result = false
            for (v in views) {
                if (TextUtils.isEmpty(v.text)) {
                    result = true
                    // The field's hint is reused as its error message.
                    v.error = v.hint
                }else{
                    v.error = null
                }

            }
            return result
        }

        /**
         * value must be a decimal millisecond count, or toLong throws NumberFormatException; for
         * example "0" formats as 01 Jan 1970 in an English locale and UTC zone.
         */
        @JvmStatic
        fun getFormatedDate(value: String): String {
            var myFormat = "dd MMM yyyy"
            val sdf = SimpleDateFormat(myFormat)
            val cal = Calendar.getInstance()
            cal.setTimeInMillis(value.toLong());
            return sdf.format(cal.time)
        }

        /**
         * Same conversion as getFormatedDate but with the caller's pattern; a null pattern makes
         * the SimpleDateFormat constructor throw.
         */
        @JvmStatic
        fun getDate(milliSeconds: Long, dateFormat: String?): String {
            // Create a DateFormatter object for displaying date in specified format.
            val formatter = SimpleDateFormat(dateFormat)
            // Create a calendar object that will convert the date and time value in milliseconds to date.
            val calendar: Calendar = Calendar.getInstance()
            calendar.timeInMillis = milliSeconds
            return formatter.format(calendar.time)
        }

        @JvmStatic
        fun saveAll(db:Database){
            // A full checkpoint waits for writers and then copies the whole log into the main
            // database file.
            db.chitDao().checkpoint(SimpleSQLiteQuery("pragma wal_checkpoint(full)"))
            db.chitBiddingDao().checkpoint(SimpleSQLiteQuery("pragma wal_checkpoint(full)"))
            db.chitBiddingAuctionDao().checkpoint(SimpleSQLiteQuery("pragma wal_checkpoint(full)"))
            db.chitContactsDao().checkpoint(SimpleSQLiteQuery("pragma wal_checkpoint(full)"))
            db.contactDao().checkpoint(SimpleSQLiteQuery("pragma wal_checkpoint(full)"))
        }

        @JvmStatic
        fun getDbFile(db:Database):File{
            // Reading writableDatabase opens or creates the database if it is not open yet.
            return File(db.openHelper.writableDatabase.path)
        }

        @JvmStatic
        fun getFileContent(db:Database): String {
            return try {
                // The SQLite file is read as text line by line, with each line break written back
                // as the system separator.
                val br = BufferedReader(FileReader(getDbFile(db).absolutePath))
                val sb = StringBuilder()
                var line: String?
                val ls = System.getProperty("line.separator")
                while (br.readLine().also { line = it } != null) {
                    sb.append(line)
                    sb.append(ls)
                }
                // Removes the last character of the final separator; on an empty file this throws,
                // and the catch returns an empty string.
                sb.deleteCharAt(sb.length - 1)
                br.close()
                sb.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }
        
    }
}
