/*
 * Holds one record of six descriptive fields (tag, status, code, message, order, product) plus
 * three int values named for a start, purchasing and result step. Nothing is computed: the
 * constructors and setters store values as given, and the getters return them.
 */
package com.branozo.jelly.purchase;

public class IAPBIModel {

    /**
     * Fields start as empty strings and zeros, so after the no-arg constructor every String getter
     * returns "" rather than null. The argument constructors and the setters store whatever they
     * are passed, null included.
     */
    private String _tag = "";
    private String _status = "";
    private int _code = 0;
    private String _message = "";
    private String _order = "";
    private String _product = "";

    private int _startSync = 0;
    private int _purchasingSync = 0;
    private int _resultSync = 0;

    public IAPBIModel() {
    }

    public IAPBIModel(String tag, String status, int code, String message, String order,
                      String product) {
        // Passes 0 for all three sync values, the same defaults the fields carry.
        this(tag, status, code, message, order, product, 0, 0, 0);
    }

    /**
     * Copies all nine fields from model, and a null model throws NullPointerException on the first
     * read. Strings are immutable, so sharing their references keeps the copy independent: a later
     * setter call on either object leaves the other unchanged.
     */
    public IAPBIModel(IAPBIModel model) {
        this._tag = model._tag;
        this._status = model._status;
        this._code = model._code;
        this._message = model._message;
        this._order = model._order;
        this._product = model._product;
        this._startSync = model._startSync;
        this._purchasingSync = model._purchasingSync;
        this._resultSync = model._resultSync;
    }

    public IAPBIModel(String tag, String status, int code, String message, String order,
                      String product, int startSync, int purchasingSync, int resultSync) {
        this._tag = tag;
        this._status = status;
        this._code = code;
        this._message = message;
        this._order = order;
        this._product = product;
        this._startSync = startSync;
        this._purchasingSync = purchasingSync;
        this._resultSync = resultSync;
    }

    public int get_code() {
        return _code;
    }

    public String get_message() {
        return _message;
    }

    public String get_order() {
        return _order;
    }

    public String get_product() {
        return _product;
    }

    public int get_purchasingSync() {
        return _purchasingSync;
    }

    public int get_resultSync() {
        return _resultSync;
    }

    public int get_startSync() {
        return _startSync;
    }

    public String get_status() {
        return _status;
    }

    public String get_tag() {
        return _tag;
    }

    public void set_code(int _code) {
        this._code = _code;
    }

    public void set_message(String _message) {
        this._message = _message;
    }

    public void set_order(String _order) {
        this._order = _order;
    }

    public void set_product(String _product) {
        this._product = _product;
    }

    public void set_purchasingSync(int _purchasingSync) {
        this._purchasingSync = _purchasingSync;
    }

    public void set_resultSync(int _resultSync) {
        this._resultSync = _resultSync;
    }

    public void set_startSync(int _startSync) {
        this._startSync = _startSync;
    }

    public void set_status(String _status) {
        this._status = _status;
    }

    public void set_tag(String _tag) {
        this._tag = _tag;
    }

}
