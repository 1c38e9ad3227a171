/*
 * Gson fills status at the top level and employeeInfo inside the nested result, which is read as
 * another PopupModel, so a reply is walked as getResult().getEmployeeInfo().
 */
package pws.scanem.Model;

import pws.scanem.database.EmoplyeeDetailModel;

/**
 * A server reply: {"status":1,"result":{"employeeInfo":{...}}}.
 */
public class PopupModel {
    int status;
    PopupModel result;
    EmoplyeeDetailModel employeeInfo;

    public int getStatus() {
        return status;
    }

    public PopupModel getResult() {
        return result;
    }

    public EmoplyeeDetailModel getEmployeeInfo() {
        return employeeInfo;
    }
}
