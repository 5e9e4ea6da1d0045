// Stand-in for Anko's SQLite DSL (org.jetbrains.anko.db), which no registry here serves: only the
// members this project calls, all of it real SQL through android.database.sqlite. The {name}
// placeholders of a where clause are bound as SQL parameters, never pasted into the SQL.
package org.jetbrains.anko.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

abstract class ManagedSQLiteOpenHelper(ctx: Context, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int)
    : SQLiteOpenHelper(ctx, name, factory, version) {

    /** Hands the open database to f and gives back what f returns. */
    fun <T> use(f: SQLiteDatabase.() -> T): T = writableDatabase.f()
}

class SqlType(val name: String)

val INTEGER = SqlType("INTEGER")
val TEXT = SqlType("TEXT")

enum class SqlOrderDirection { ASC, DESC }

fun SQLiteDatabase.createTable(tableName: String, ifNotExists: Boolean = false, vararg columns: Pair<String, SqlType>) {
    val ifNot = if (ifNotExists) "IF NOT EXISTS " else ""
    execSQL("CREATE TABLE $ifNot`$tableName`(${columns.joinToString(", ") { "`${it.first}` ${it.second.name}" }});")
}

fun SQLiteDatabase.dropTable(tableName: String, ifExists: Boolean = false) {
    execSQL("DROP TABLE ${if (ifExists) "IF EXISTS " else ""}`$tableName`;")
}

fun SQLiteDatabase.insert(tableName: String, vararg values: Pair<String, Any?>): Long =
    insert(tableName, null, values.toContentValues())

fun SQLiteDatabase.delete(tableName: String, whereClause: String = "", vararg args: Pair<String, Any>): Int {
    val (where, whereArgs) = bindArguments(whereClause, args)
    return delete(tableName, where.ifEmpty { null }, whereArgs)
}

fun SQLiteDatabase.select(tableName: String) = SelectQueryBuilder(this, tableName)

fun SQLiteDatabase.update(tableName: String, vararg values: Pair<String, Any?>) =
    UpdateQueryBuilder(this, tableName, values.toContentValues())

class SelectQueryBuilder(private val db: SQLiteDatabase, private val tableName: String) {
    private var where: String? = null
    private var whereArgs: Array<String>? = null
    private var orderBy: String? = null

    fun whereArgs(select: String, vararg args: Pair<String, Any>): SelectQueryBuilder {
        val (sql, values) = bindArguments(select, args)
        where = sql
        whereArgs = values
        return this
    }

    fun orderBy(value: String, direction: SqlOrderDirection = SqlOrderDirection.ASC): SelectQueryBuilder {
        orderBy = "`$value` ${direction.name}"
        return this
    }

    /** Runs the query, hands the cursor to f as its receiver and closes it afterwards. */
    fun <T> exec(f: Cursor.() -> T): T =
        db.query(tableName, null, where, whereArgs, null, null, orderBy).use { it.f() }
}

class UpdateQueryBuilder(private val db: SQLiteDatabase, private val tableName: String, private val values: ContentValues) {
    private var where: String? = null
    private var whereArgs: Array<String>? = null

    fun whereArgs(select: String, vararg args: Pair<String, Any>): UpdateQueryBuilder {
        val (sql, bound) = bindArguments(select, args)
        where = sql
        whereArgs = bound
        return this
    }

    fun exec(): Int = db.update(tableName, values, where, whereArgs)
}

private val placeholder = Regex("\\{([^}]+)\\}")

/** Turns each {name} into ? and lists the named values in the order they stand in the clause. */
private fun bindArguments(clause: String, args: Array<out Pair<String, Any>>): Pair<String, Array<String>> {
    val named = args.toMap()
    val bound = ArrayList<String>()
    val sql = placeholder.replace(clause) {
        val value = named[it.groupValues[1]] ?: throw IllegalArgumentException("Can't find a value for ${it.value}")
        bound.add(value.toString())
        "?"
    }
    return sql to bound.toTypedArray()
}

private fun Array<out Pair<String, Any?>>.toContentValues() = ContentValues().apply {
    forEach { (key, value) ->
        when (value) {
            null -> putNull(key)
            is Boolean -> put(key, value)
            is Int -> put(key, value)
            is Long -> put(key, value)
            is Double -> put(key, value)
            is Float -> put(key, value)
            else -> put(key, value.toString())
        }
    }
}
