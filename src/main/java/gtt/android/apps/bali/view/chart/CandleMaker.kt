/*
 * Builds and updates chart candle entries from stored candles and live rates. setCandles rebuilds
 * the list from history, filling large time gaps with flat candles, and leaves currentEntry
 * pointing at the last entry. addRate changes that entry in place. When a bar's time has passed,
 * tick adds a flat placeholder candle and drops the oldest one, setting imagine. The next rate
 * then resets that placeholder instead of extending it. addRate and tick dereference currentEntry,
 * so setCandles with a non-empty list must come first.
 */
package gtt.android.apps.bali.view.chart

import com.github.mikephil.charting.data.CandleEntry

import gtt.android.apps.bali.model.dto.Candle
import gtt.android.apps.bali.model.dto.RatePair
import gtt.android.apps.bali.utils.TimeUtils

class CandleMaker(private var barSize : Int) : Cloneable{
    private val entries = ArrayList<CandleEntry>()
    private val xVals = ArrayList<Long>()
    private var imagine  : Boolean = false
    private var currentEntry : CandleEntry? = null
    private var currentTs = 0L

    fun setCandles(cdles: List<Candle>) {
        val candles = cdles.setupWeekends()

        imagine = false
        entries.clear()
        xVals.clear()
        var open = 0.0
        for (i in candles.indices) {
            val candle = candles[i]
            // The first candle keeps its own open. Each later one is drawn opening at the previous
            // close, e.g. closes 1.2 then open 1.25 draws 1.2.
            if (i == 0) {
                open = candle.open
            } else {
                if (open == candle.open)
                    open = candle.open
            }
            val drawnOpen = open.toFloat()
            open = candle.close

            val entry = CandleEntry(TimeUtils.getIndexByTs(candle.ts).toFloat(), candle.max.toFloat(), candle.min.toFloat(),
                    drawnOpen, candle.close.toFloat())
            entries.add(entry)

            // After the loop these hold the last candle. An empty list leaves whatever values they
            // had before.
            currentEntry= entry
            currentTs = candle.ts
        }
    }

    /**
     * Where neighbouring candles are more than 160000 apart (40*4*1000), flat filler candles go
     * before the later one. An empty list stays empty.
     */
    private fun List<Candle>.setupWeekends() : List<Candle> {
        var previousCandle = firstOrNull() ?: return this
        val newList = ArrayList<Candle>()
        this.forEach {
            when {
                (it.ts-previousCandle.ts > 40 * 4 * 1000) -> {
                    makeCandles(previousCandle, newList)
                    newList.add(it)
                }
                else -> newList.add(it)
            }
            previousCandle = it
        }
        return newList
    }

    private fun makeCandles(lastCandle: Candle, to : ArrayList<Candle>) {
        // ts goes up before each use, so with barSize 40000 there are 4 fillers at tsRow+80000,
        // +120000, +160000 and +200000. barSize must be non-zero, since the count is an integer
        // division by it.
        var ts = barSize
        for (i in 0 until ((40 * 4 * 1000)/barSize)) {
            ts += barSize
            // Every price argument is the previous close, so each filler is flat.
            to.add(Candle(lastCandle.tsRow + ts, lastCandle.close, lastCandle.close, lastCandle.close, lastCandle.close))
        }
    }


    fun addRate(rate: RatePair) {
        when (imagine) {
            true -> makeReal(rate.`val`())
            false -> doUpdateEntry(rate)
        }
    }

    fun tick(ts: Long): Boolean {
        // Example: currentTs 60000, barSize 60000. ts 119999 returns false; ts 120000 adds a
        // candle and currentTs becomes 120000. Only one bar is added per call.
        if (!completeCandle(ts)) return false
        currentEntry = generateCandle()
        // Removing the oldest entry keeps the list length fixed. This throws if entries is empty.
        entries.removeAt(0)
        currentEntry?.let { entries.add(it) }
        currentTs += barSize
        return true
    }

    fun entries(): List<CandleEntry> {
        return entries
    }

    fun xVals(): List<Long> {
        return xVals
    }

    fun setBarSize(barSize: Int) {
        this.barSize = barSize
    }

    fun getCurrentTs() : Int{
        // Truncates if currentTs is outside the Int range.
        return currentTs.toInt()
    }

    private fun completeCandle(ts: Long): Boolean {
        return (ts - currentTs) >= barSize
    }

    private fun generateCandle(): CandleEntry {
        this.imagine = true
        // The placeholder sits barSize further along x, with open, high, low and close all equal
        // to the previous close.
        return currentEntry!!.let { CandleEntry(it.x + barSize, it.close, it.close, it.close, it.close) }
    }

    private fun doUpdateEntry(rate: RatePair) {
        // A live rate can only widen high or low; open is never touched here.
        if (currentEntry!!.high < rate.`val`()) currentEntry!!.high = rate.`val`()
        if (currentEntry!!.low > rate.`val`()) currentEntry!!.low = rate.`val`()
        currentEntry!!.close = rate.`val`()
    }

    private fun makeReal(value: Float) {
        val oldEntry = entries[entries.size - 1]
        val oldPrice  =  oldEntry.close
        // Both branches give oldPrice, the close of the last entry. The placeholder stays flat at
        // that price, and this rate's value is not applied.
        val newPrice  = if (value != oldPrice) oldPrice else value
        currentEntry!!.open = newPrice
        currentEntry!!.close = newPrice
        currentEntry!!.high = newPrice
        currentEntry!!.low = newPrice
        imagine = false
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        // Object.clone copies fields shallowly, so the copy shares the entries list and
        // currentEntry with the original.
        return super.clone()
    }
}
