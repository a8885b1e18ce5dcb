/*
 * Trading account data decoded by Jackson, with snake_case JSON keys matched to the public fields
 * of the same name. Getters and setters mirror some of the fields. Through Dto, unknown keys are
 * ignored and the class is Serializable.
 */
package gtt.android.apps.bali.model.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.JsonNode;

public class Account implements Dto {

    public long id;

    public double equity;
    public double hold_equity;
    public double net_equity;
    /**
     * These fields have no getters or setters, and Jackson fills them through the public fields
     * alone.
     */
    public double hold_bonus;
    public double bonus;
    public double bonus_level;
    public double trade_equity;

    public long client_id;
    public int currency_id;

    public int sta;
    public long create_lts;
    public long change_lts;

    public boolean blocked;
    public boolean test;

    /**
     * Jackson ignores the whole property, accessors included, so a decoded Account has null here
     * until setOps_counter is called.
     */
    @JsonIgnore
    public JsonNode ops_counter;

    public JsonNode getOps_counter() {
        return ops_counter;
    }

    public void setOps_counter(JsonNode ops_counter) {
        this.ops_counter = ops_counter;
    }

    /**
     * Uses get rather than is. Jackson accepts either for a boolean, so the JSON key stays test.
     */
    public boolean getTest() {
        return test;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getEquity() {
        return equity;
    }

    public void setEquity(double equity) {
        this.equity = equity;
    }

    public double getHold_equity() {
        return hold_equity;
    }

    public void setHold_equity(double hold_equity) {
        this.hold_equity = hold_equity;
    }

    public double getNet_equity() {
        return net_equity;
    }

    public void setNet_equity(double net_equity) {
        this.net_equity = net_equity;
    }

    public long getClient_id() {
        return client_id;
    }

    public void setClient_id(long client_id) {
        this.client_id = client_id;
    }

    public int getCurrency_id() {
        return currency_id;
    }

    public void setCurrency_id(int currency_id) {
        this.currency_id = currency_id;
    }

    public long getCreate_lts() {
        return create_lts;
    }

    public void setCreate_lts(long create_lts) {
        this.create_lts = create_lts;
    }

    public long getChange_lts() {
        return change_lts;
    }

    public void setChange_lts(long change_lts) {
        this.change_lts = change_lts;
    }

    public boolean getBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }
}
