/*
 * Models one input field of a payment form: its kind, its flags, its texts, its current value,
 * optional drop-down options and a validator. The constructors fill these from a server field
 * description, a clarification request, a custom name and value, or a bare type, and every
 * constructor assigns a validator. isValid, getInputFilter, getFormattedText and canChangeText
 * then hand the value to that validator. The title, hint and error getters prefer texts given by
 * the server and otherwise fall back to translations looked up through AdditionalFieldHelper and
 * TranslationsManager.
 */
package com.weldaza.sdk;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;

import com.weldaza.sdk.components.TranslationsManager;
import com.weldaza.sdk.components.validators.ECMPAvsPostCodeValidator;
import com.weldaza.sdk.components.validators.ECMPAvsStreetAddressValidator;
import com.weldaza.sdk.components.validators.ECMPSSNValidator;
import com.weldaza.sdk.components.validators.ECMPString512Validator;
import com.weldaza.sdk.components.validators.ECMPValidatorInterface;
import com.weldaza.sdk.entities.clarification.ClarificationEntity;
import com.weldaza.sdk.entities.customer.AdditionalFieldEntity;
import com.weldaza.sdk.entities.customer.AdditionalFieldOptionEntity;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;

import java.util.ArrayList;
import java.util.List;

public class ECMPAdditionalField implements Parcelable {
    /**
     * Package-private and assigned by every constructor; the validation and formatting methods
     * call it without a null check.
     */
    ECMPValidatorInterface validator;
    private boolean isHidden = false;
    private boolean isRequired = false;
    private boolean isTokenize = false;
    private boolean isVerify = false;
    private String displayName = "";
    /**
     * Raw server name of the field. It is the title for CUSTOM fields, the fallback request key in
     * getRequestTitle, and what getCustomName returns.
     */
    private String serverName = "";// custom field
    private String placeHolder = "";
    private String hint = "";
    private String error = "";
    /**
     * getInputType consults this first and uses the field type only when the helper maps this
     * value to 0.
     */
    private ECMPAdditionalFieldEnums.ServerType serverInputType = ECMPAdditionalFieldEnums.ServerType.text;
    private String value = "";
    private ECMPAdditionalFieldEnums.AdditionalFieldType type;
    /**
     * Drop-down options. The name list built from them has one extra blank entry at index 0, so
     * list position n refers to values[n - 1].
     */
    private AdditionalFieldOptionEntity[] values = new AdditionalFieldOptionEntity[0];

    /**
     * Also a sentinel: when getTextAPS hands this key back unchanged, no payment-method-specific
     * text exists and the generic translation is used.
     */
    private final String MESSAGE_REQUIRED_FIELD = "message_required_field";

    public Boolean isDropDown(){
        if (values == null){return false;}
        return values.length > 0;
    }

    /**
     * An empty value is decided by isRequired alone and never reaches the validator. A required ""
     * gives false, an optional "" gives true, and "abc" returns validator.isValid("abc").
     */
    public boolean isValid(){
        int textSize = value.length();
        if (textSize == 0 && isRequired){
            return false;
        }
        if (textSize == 0 && !isRequired){
            return true;
        }
        return validator.isValid(value);
    }

    public boolean isHidden() {
        return isHidden;
    }

    public boolean isTokenize() {
        return isTokenize;
    }

    public boolean isVerify() {
        return isVerify;
    }

    public boolean isRequired() {
        return isRequired;
    }

    /**
     * The first match wins: a non-empty display name, then the raw server name for CUSTOM fields,
     * then the helper's translated title for the type.
     */
    public String getTitle(Context context){
        if (!displayName.isEmpty()){
            return displayName;
        }
        if (type == ECMPAdditionalFieldEnums.AdditionalFieldType.CUSTOM){
            return serverName;
        }
        return AdditionalFieldHelper.getTitle(context, type);
    }

    /***
     * for translations APMs
     */
    public String getTitle(Context context, SDKSupportedPaymentMethod.TypeMethod methodType){
        // Same order as getTitle(Context), but the last step passes the payment method so its own
        // translations can be used.
        if (!displayName.isEmpty()){
            return displayName;
        }

        if (type == ECMPAdditionalFieldEnums.AdditionalFieldType.CUSTOM){
            return serverName;
        }
        return AdditionalFieldHelper.getTitle(context, type, methodType);
    }

    /***
     * for translations APMs
     */
    public String getHint(Context context, SDKSupportedPaymentMethod.TypeMethod methodType){
        // For the seven methods listed in isAPS, a non-empty translated hint for this type wins
        // over the server hint. Every other method sees only the server hint, or "" when there is
        // none.
        if(isAPS(methodType)){
            String hint = AdditionalFieldHelper.getHint(context, type, methodType);
            if (hint != null && !hint.isEmpty()){
                return hint;
            }
        }

        // The translated local goes out of scope with the block above, so this reads the field set
        // by a constructor.
        if (hint != null && !hint.isEmpty()){
            return hint;
        }
        return "";
    }

    /***
     * for check translation's type
     */
    private boolean isAPS(SDKSupportedPaymentMethod.TypeMethod methodType) {
        // UNKNOWN and every method not listed here give false, which keeps those fields on
        // server-provided hints.
        return (methodType == SDKSupportedPaymentMethod.TypeMethod.THAILAND ||
                methodType == SDKSupportedPaymentMethod.TypeMethod.MALAYSIA ||
                methodType == SDKSupportedPaymentMethod.TypeMethod.MCASH ||
                methodType == SDKSupportedPaymentMethod.TypeMethod.BOOST ||
                methodType == SDKSupportedPaymentMethod.TypeMethod.BIGC ||
                methodType == SDKSupportedPaymentMethod.TypeMethod.QIWI ||
                methodType == SDKSupportedPaymentMethod.TypeMethod.DOKU);
    }

    /**
     * Returns values.length + 1 names, with a blank first entry, so spinner positions line up with
     * getValueForPosition. Two options named A and B give ["", "A", "B"].
     */
    public String[] getDropDownNames(){
        List<String> names = new ArrayList<>();
        names.add("");

        for (AdditionalFieldOptionEntity entity: values) {
            names.add(entity.getName());
        }
        return names.toArray(new String[0]);
    }

    public String getErrorTitle(Context context){
        // A server error message, set only by the clarification constructor, overrides everything.
        // Next comes the required-field message for an empty required value, then the
        // validator-specific text with the method type UNKNOWN.
        if (!error.isEmpty()){
            return error;
        }
        if (value.length() == 0 && isRequired){
            return getRequiredMessage(context);
        }
        return AdditionalFieldHelper.getErrorTitle(context, validator, type, SDKSupportedPaymentMethod.TypeMethod.UNKNOWN);
    }

    /***
     * for translations APMs
     */
    public String getErrorTitle(Context context, SDKSupportedPaymentMethod.TypeMethod methodType) {
        // Same order as the overload above, but the payment method is forwarded to the helper for
        // the validator-specific text.
        if (!error.isEmpty()){
            return error;
        }
        if (value.length() == 0 && isRequired){
            return getRequiredMessage(context);
        }
        return AdditionalFieldHelper.getErrorTitle(context, validator, type, methodType);
    }

    /**
     * Five field types first try their own required-field text. A result equal to the key means no
     * such text exists, so control breaks out and reaches the generic translation, as all other
     * types do directly.
     */
    private String getRequiredMessage(Context context) {
        switch (type) {

            case qiwi_account_number:
                String qiwiAccountNumber = TranslationsManager.getTextAPS(ECMPAdditionalFieldEnums.AdditionalFieldType.qiwi_account_number, MESSAGE_REQUIRED_FIELD, context);
                if(!qiwiAccountNumber.equals(MESSAGE_REQUIRED_FIELD)){
                    return qiwiAccountNumber;
                }
                break;
            case doku_customer_first_name:
                String dokuCustomerFirstName = TranslationsManager.getTextAPS(ECMPAdditionalFieldEnums.AdditionalFieldType.doku_customer_first_name, MESSAGE_REQUIRED_FIELD, context);
                if(!dokuCustomerFirstName.equals(MESSAGE_REQUIRED_FIELD)){
                    return dokuCustomerFirstName;
                }
                break;
            case doku_customer_email:
                String dokuCustomerEmail = TranslationsManager.getTextAPS(ECMPAdditionalFieldEnums.AdditionalFieldType.doku_customer_email, MESSAGE_REQUIRED_FIELD, context);
                if(!dokuCustomerEmail.equals(MESSAGE_REQUIRED_FIELD)){
                    return dokuCustomerEmail;
                }
                break;
            case neteller_account_number:
                String tvmAccountNumber = TranslationsManager.getTextAPS(ECMPAdditionalFieldEnums.AdditionalFieldType.neteller_account_number, MESSAGE_REQUIRED_FIELD, context);
                if(!tvmAccountNumber.equals(MESSAGE_REQUIRED_FIELD)){
                    return tvmAccountNumber;
                }
                break;
            case neteller_security_code:
                String tvmSecurityCode = TranslationsManager.getTextAPS(ECMPAdditionalFieldEnums.AdditionalFieldType.neteller_security_code, MESSAGE_REQUIRED_FIELD, context);
                if(!tvmSecurityCode.equals(MESSAGE_REQUIRED_FIELD)){
                    return tvmSecurityCode;
                }
                break;
        }
        return TranslationsManager.getText(MESSAGE_REQUIRED_FIELD, context);
    }

    public String getRequestTitle(){
        // The key used in the request is the helper's name for the type; when the helper returns
        // an empty string, the raw server name is used instead.
        String title = AdditionalFieldHelper.getRequestTitle(type);
        if (!title.isEmpty()){
            return title;
        }
        return serverName;
    }

    public String getCustomName(){
        return serverName;
    }

    public Integer getInputType(){
        // The local type shadows the field, which is why the fallback goes through getType(). A
        // helper result of 0 for the server input type means no mapping, so the field type
        // decides.
        Integer type = AdditionalFieldHelper.getInputType(serverInputType);
        if (type == 0){
            return AdditionalFieldHelper.getInputType(getType());
        }
        return type;
    }

    public InputFilter getInputFilter(){
        return validator.getInputFilter();
    }

    public String getFormattedText(Editable editable) {
        return validator.getFormattedText(editable);
    }

    public ECMPAdditionalFieldEnums.AdditionalFieldType getType() {
        return type;
    }

    public ECMPValidatorInterface getValidator() {
        return validator;
    }

    public String getValue() {
        return value;
    }

    /***
     * position 0 is the empty drop-down entry
     */
    public String getValueForPosition(int position){
        if (position == 0){return "";}

        // Position 2 returns values[1].getValue(); positions beyond values.length are not checked.
        return values[position - 1].getValue();
    }

    public boolean canChangeText(Editable editable){
        return validator.canChangeText(editable);
    }

    /***
     * constructor from AdditionalFieldEntity
     */
    public ECMPAdditionalField(AdditionalFieldEntity entity){
        isRequired = entity.getRequired();
        isHidden = entity.getHidden();
        isTokenize = entity.getTokenize();
        values = entity.getOptions();
        isVerify = entity.getVerify();
        serverName = entity.getName();
        displayName = entity.getDisplayName();
        // The type is derived from the raw name, which is also kept as serverName for titles and
        // request keys.
        type = AdditionalFieldHelper.getType(entity.getName());
        hint = entity.getHint();
        placeHolder = entity.getPlaceholder();
        serverInputType = AdditionalFieldHelper.getServerType(entity.getInputType());
        validator = AdditionalFieldHelper.getValidator(entity.getValidator());

        // A customer_ssn field whose server validator maps to the generic 512-character validator
        // is given the SSN validator; every other combination keeps the helper's choice.
        if (validator instanceof ECMPString512Validator && type == ECMPAdditionalFieldEnums.AdditionalFieldType.customer_ssn){
            validator = new ECMPSSNValidator();
        }
    }

    /***
     * constructor from ClarificationEntity
     */
    public ECMPAdditionalField(ClarificationEntity entity) {
        // The two AVS names become zip and address fields with AVS validators. Any other name
        // becomes CUSTOM with the 512-character validator, and entity.name stays as serverName,
        // which then serves as both title fallback and request key.
        switch (entity.name){
            case "avs_data.avs_post_code":
                type = ECMPAdditionalFieldEnums.AdditionalFieldType.customer_zip;
                validator = new ECMPAvsPostCodeValidator();
                break;
            case "avs_data.avs_street_address":
                type = ECMPAdditionalFieldEnums.AdditionalFieldType.customer_address;
                validator = new ECMPAvsStreetAddressValidator();
                break;
            default:
                type = ECMPAdditionalFieldEnums.AdditionalFieldType.CUSTOM;
                validator = new ECMPString512Validator();
        }
        displayName = entity.defaultLabel;
        hint = entity.defaultHint;
        placeHolder = entity.defaultPlaceholder;
        // Only this constructor sets error, so only clarification fields show a server-given error
        // text first in getErrorTitle.
        error = entity.defaultErrorMessage;
        serverName = entity.name;

        // Clarification fields are always required, so an empty value fails isValid and gets the
        // required message.
        isRequired = true;
    }

    /***
     * constructor for customFields
     */
    public ECMPAdditionalField(String customName, String value){
        type = ECMPAdditionalFieldEnums.AdditionalFieldType.CUSTOM;
        serverName = customName;
        this.value = value;
        // All flags stay false and the texts stay empty; only the name, value and a type-based
        // validator are set.
        validator = AdditionalFieldHelper.getValidator(type);
    }

    /***
     * constructor Server Fields
     */
    public ECMPAdditionalField(ECMPAdditionalFieldEnums.AdditionalFieldType type, String value){
        this.type = type;
        this.value = value;
        // Unlike the custom constructor, serverName stays "", so getRequestTitle depends on the
        // helper knowing this type.
        validator = AdditionalFieldHelper.getValidator(type);
    }

    /***
     * empty constructor
     */
    public ECMPAdditionalField(ECMPAdditionalFieldEnums.AdditionalFieldType type) {
        this.type = type;
        // The value stays "", so an optional field built this way is valid until text is entered.
        validator = AdditionalFieldHelper.getValidator(getType());
    }

    /***
     * setter
     */
    public void setValidator(ECMPValidatorInterface validator) {
        // Replaces what isValid, getInputFilter, getFormattedText and canChangeText delegate to,
        // for this instance only.
        this.validator = validator;
    }

    /***
     * setter
     */
    public void setRequired(boolean required) {
        // Changes only how an empty value is judged by isValid and getErrorTitle; non-empty values
        // still go to the validator.
        isRequired = required;
    }

    /***
     * setter
     */
    public void setValue(String value) {
        this.value = value;
    }

    /***
     * setter
     */
    public void setCustomName(String customName) {
        this.serverName = customName;
    }

    /***
     * setter
     */
    public void setServerInputType(ECMPAdditionalFieldEnums.ServerType serverInputType) {
        this.serverInputType = serverInputType;
    }

    /***
     * for Parcelable interface
     */
    protected ECMPAdditionalField(Parcel in) {
        // Only isHidden, value, serverName, type and isRequired survive parceling, in the same
        // order as writeToParcel; the validator is rebuilt from the type, and the other flags and
        // texts come back as defaults.
        isHidden = in.readByte() != 0;
        value = in.readString();
        serverName = in.readString();
        type = (ECMPAdditionalFieldEnums.AdditionalFieldType) in.readSerializable();
        isRequired = in.readByte() != 0;
        // Any validator chosen by the entity constructors or by setValidator is replaced here with
        // the helper's default for the type.
        validator = AdditionalFieldHelper.getValidator(type);
    }

    /***
     * for Parcelable interface
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write must stay in step with a read in the Parcel constructor; adding a field means
        // adding it to both in the same position.
        dest.writeByte((byte) (isHidden ? 1 : 0));
        dest.writeString(value);
        dest.writeString(serverName);
        // The enum is written with writeSerializable, matching the cast after readSerializable on
        // the reading side.
        dest.writeSerializable(type);
        dest.writeByte((byte) (isRequired ? 1 : 0));
    }

    /***
     * for Parcelable interface
     */
    public static final Creator<ECMPAdditionalField> CREATOR = new Creator<ECMPAdditionalField>() {
        @Override
        public ECMPAdditionalField createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which rebuilds only the parceled
            // fields.
            return new ECMPAdditionalField(in);
        }

        @Override
        public ECMPAdditionalField[] newArray(int size) {
            return new ECMPAdditionalField[size];
        }
    };

    /***
     * for Parcelable interface
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }
}
