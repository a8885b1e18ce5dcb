/*
 * Immutable set of three flags: up enabled, down enabled and selected. It is built with the nested
 * Builder, whose setters chain and whose build copies the current values into a new instance.
 */
package gtt.android.apps.bali.view.chart;

public class BarrierState {

    private boolean upEnable;
    private boolean downEnable;
    private boolean isSelected;


    private BarrierState(Builder builder) {
        upEnable = builder.upEnable;
        downEnable = builder.downEnable;
        isSelected = builder.isSelected;
    }

    public boolean isUpEnable() {
        return upEnable;
    }

    public boolean isDownEnable() {
        return downEnable;
    }

    public boolean isSelected() {
        return isSelected;
    }


    /**
     * {@code BarrierState} builder static inner class.
     */
    public static class Builder {
        /**
         * All three flags are false unless set, so new Builder().build() gives a state with
         * everything off.
         */
        private boolean upEnable = false;
        private boolean downEnable = false;
        private boolean isSelected = false;

        public Builder() {
        }

        public Builder setUpEnable(boolean upEnable) {
            this.upEnable = upEnable;
            return this;
        }

        public Builder setDownEnable(boolean downEnable) {
            this.downEnable = downEnable;
            return this;
        }

        public Builder setIsSelected(boolean isSelected) {
            this.isSelected = isSelected;
            return this;
        }

        /**
         * Each call returns a new state, so the builder can be reused and changed without
         * affecting states already built.
         */
        public BarrierState build() {
            return new BarrierState(this);
        }
    }
}
