/*
 * Decides how a trading option ends at a given rate and derives its icon, result color and payout
 * amounts. getForecast picks the reference level: the open rate for call/put options and the
 * stored forecast otherwise. getOptionResult compares the rate with that level. getColorByType
 * repeats the same comparison as a color. getPayout and getEarlyPayout scale the stake by the
 * percentage that matches the outcome.
 */
package gtt.android.apps.bali.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.model.dto.Direction;
import gtt.android.apps.bali.model.dto.Option;
import gtt.android.apps.bali.model.dto.OptionResult;
import gtt.android.apps.bali.model.dto.OptionType;

import static gtt.android.apps.bali.model.dto.OptionResult.Result.LOSS;
import static gtt.android.apps.bali.model.dto.OptionResult.Result.WIN;
import static gtt.android.apps.bali.utils.ResourcesUtils.getColor;
import static gtt.android.apps.bali.utils.ResourcesUtils.getDrawable;

public class OptionUtils {

    private OptionUtils() {
    }

    /**
     * A range option wins when the rate lies between forecast and forecast_2, inclusive at both
     * ends, and loses otherwise; it is never parity. For other types, a call wins above the level
     * and a put wins below it. An equal rate stays PARITY, as does any direction id that is
     * neither call nor put. Example: a call with level 1.10 is WIN at rate 1.12 and PARITY at
     * 1.10.
     */
    public static OptionResult.Result getOptionResult(Option option, double resultRate) {
        OptionResult.Result optionResult = OptionResult.Result.PARITY;
        double forecast = getForecast(option);

        if (option.type_id == OptionType.Type.RANGE.getValue()){
            optionResult = (resultRate <= option.forecast_2 && resultRate >= forecast) ? WIN: LOSS;
        } else {

            if (option.direction_id == Direction.Type.CALL.getValue()) {
                optionResult = resultRate > forecast ? WIN : (resultRate < forecast ? LOSS : optionResult);
            }
            if (option.direction_id == Direction.Type.PUT.getValue()) {
                optionResult = resultRate > forecast ? LOSS : (resultRate < forecast ? WIN : optionResult);
            }
        }

        return optionResult;
    }

    /**
     * Range options get one icon whatever their direction. Touch options use strike icons. All
     * other types use the higher or lower icons, and any direction other than call counts as
     * lower.
     */
    public static Drawable getDirectionDrawable(Option option, Context context) {
        if (option.type_id == OptionType.Type.RANGE.getValue())
            return getDrawable(context, R.drawable.icon_range);

        if (option.type_id == OptionType.Type.TOUCH.getValue()) {
            if (option.direction_id == Direction.Type.CALL.getValue())
                return getDrawable(context, R.drawable.icon_higher_strike);
            else
                return getDrawable(context, R.drawable.icon_lower_strike);
        }

        if (option.direction_id == Direction.Type.CALL.getValue()) {
            return getDrawable(context, R.drawable.icon_higher);
        } else {
            return getDrawable(context, R.drawable.icon_lower);
        }
    }

    //Returns forecast value depending on type of option
    public static double getForecast(Option option) {
        // Call/put options are measured against the rate at opening; other types carry their own
        // forecast level.
        if (option.type_id == OptionType.Type.CALL_PUT.getValue())
            return option.open_rate.value;

        return option.forecast;
    }

    /**
     * Applies the same decision as getOptionResult but returns a color: positive for a win,
     * negative for a loss, and the white text color for parity or an unknown direction. Change
     * both methods together so the color always matches the result.
     */
    public static int getColorByType(Context context, Option option, double resultRate) {
        int positiveColor = getColor(context, R.color.positive);
        int negativeColor = getColor(context, R.color.negative);
        int defaultColor = getColor(context, R.color.text_white);
        double forecast = getForecast(option);

        if (option.type_id == OptionType.Type.RANGE.getValue()){
            return (resultRate <= option.forecast_2 && resultRate >= forecast)?positiveColor:negativeColor;
        } else {

            if (option.direction_id == Direction.Type.CALL.getValue()) {
                defaultColor = resultRate > forecast ? positiveColor : (resultRate < forecast ? negativeColor : defaultColor);
            }
            if (option.direction_id == Direction.Type.PUT.getValue()) {
                defaultColor = resultRate > forecast ? negativeColor : (resultRate < forecast ? positiveColor : defaultColor);
            }
        }

        return defaultColor;
    }

    /**
     * An early close pays the stake minus the bonus, times the percentage for the current outcome.
     * Example: amount 100, bonus 20 and early win percent 70 give 80 × 0.7 = 56.
     */
    public static double getEarlyPayout(Option option, double lastRate) {
        OptionResult.Result optionResult = OptionUtils.getOptionResult(option, lastRate);

        double earlyPayout;
        switch (optionResult) {
            case WIN:
                earlyPayout = (option.amount - option.bonus) * option.early_win_percent / 100.0;
                break;
            case LOSS:
                earlyPayout = (option.amount - option.bonus) * option.early_loss_percent / 100.0;
                break;
            case PARITY:
                earlyPayout = (option.amount - option.bonus) * option.early_parity_percent / 100.0;
                break;
            default:
                earlyPayout = 0.0;
        }
        return earlyPayout;
    }

    /**
     * Computes the final payout at resultRate using the win, loss or parity percentage for the
     * outcome. The default branch applies only if the result enum has other values.
     */
    public static double getPayout(Option option, double resultRate) {

        OptionResult.Result optionResult = OptionUtils.getOptionResult(option, resultRate);

        double userPayout;
        switch (optionResult) {
            case WIN:
                userPayout = calculatePayout(option, option.win_percent, optionResult);
                break;
            case LOSS:
                userPayout = calculatePayout(option, option.loss_percent, optionResult);
                break;
            case PARITY:
                userPayout = calculatePayout(option, option.parity_percent, optionResult);
                break;
            default:
                userPayout = 0.0;
        }
        return userPayout;
    }

    /**
     * Without a bonus, the payout is amount × percent/100. With a bonus and a percentage above
     * 100, the payout is computed on the whole amount and the bonus is then subtracted; otherwise
     * it is computed on the amount less the bonus. Example with amount 100 and bonus 20: 180%
     * gives 180 − 20 = 160, and 80% gives 80 × 0.8 = 64.
     */
    private static double calculatePayout(Option option, int percentage, OptionResult.Result r) {
        double userPayout;

        double rate = 1.0 * percentage / 100.0;

        if (option.bonus != 0) {
            if (percentage > 100){
                userPayout = option.amount * rate - option.bonus;
            } else {
                userPayout = (option.amount - option.bonus) * rate;
            }
        }
        else {
            userPayout = option.amount * rate;
        }

        // On a loss, a non-zero sta_money is added on top of the computed payout. The comparison
        // uses getValue, so any result with LOSS's value gets this amount.
        if (option.sta_money != 0.0 && r.getValue() == OptionResult.Result.LOSS.getValue()) {
            userPayout += option.sta_money;
        }

        return userPayout;
    }
}
