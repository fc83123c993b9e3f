/*
 * Builds small XML argument fragments for node operations and hands each one, with an operation
 * name, to the inherited submitRequest or submitSimpleRequest. Every method starts from a fresh
 * StringBuffer and appends child elements in a fixed order, always beginning with <id> holding the
 * node address. Methods that return a String pass through submitRequest's result, and methods that
 * return boolean pass through submitSimpleRequest's result. Calls share no state in this class
 * beyond what the superclass holds, so they can be made in any order.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.upnp.UDIWebServiceProcessor;

public class ZWaveWebServiceProcessor extends UDIWebServiceProcessor
{
    private final UZW uzw;

    /**
     * Registers this processor with the superclass under the service name "UDIZWaveWebServices",
     * passing null as the second argument.
     */
    public ZWaveWebServiceProcessor(UZW uzw)
    {
        super ("UDIZWaveWebServices", null);
        this.uzw = uzw;
    }

    // NODE MANAGMENT

    public String getAllNodeDefs()
    {
        // Delegates to getNodeDef with the literal id "0", so the request body is exactly
        // <id>0</id> under "GetNodeDef".
        return this.getNodeDef("0");
    }

    public String getNodeDef(String nodeAdrs)
    {
        // Example: getNodeDef("12") submits the body <id>12</id> under the operation name
        // "GetNodeDef".
        StringBuffer args = new StringBuffer ();
        args.append("<id>").append(nodeAdrs).append("</id>");
        return submitRequest("GetNodeDef", args);
    }

    public boolean setCommonNodeProperty(String nodeAddress, String propName, String propVal)
    {
        // Builds the same three elements as setNodeProperty; the two differ only in the operation
        // name, "SetCommonNodeProperty" versus "SetNodeProperty".
        StringBuffer args = new StringBuffer ();
        args.append("<id>").append(nodeAddress).append("</id>");
        args.append("<name>").append(propName).append("</name>");
        args.append("<val>").append(propVal).append("</val>");
        return submitSimpleRequest("SetCommonNodeProperty", args);
    }

    public String getCommonNodeProperty(String nodeAddress, String propName)
    {
        // Same <id><name> body as getNodeProperty, sent under "GetCommonNodeProperty" instead.
        StringBuffer args = new StringBuffer ();
        args.append("<id>").append(nodeAddress).append("</id>");
        args.append("<name>").append(propName).append("</name>");
        return submitRequest("GetCommonNodeProperty", args);
    }

    public boolean setNodeProperty(String nodeAddress, String propName, String propVal)
    {
        StringBuffer args = new StringBuffer ();
        args.append("<id>").append(nodeAddress).append("</id>");
        args.append("<name>").append(propName).append("</name>");
        args.append("<val>").append(propVal).append("</val>");
        return submitSimpleRequest("SetNodeProperty", args);
    }

    public String getNodeProperty(String nodeAddress, String propName)
    {
        StringBuffer args = new StringBuffer ();
        args.append("<id>").append(nodeAddress).append("</id>");
        args.append("<name>").append(propName).append("</name>");
        return submitRequest("GetNodeProperty", args);
    }

    // <AntiTheft>

    public boolean antiTheftUnlock_unlock(String nodeAddress, String passCode)
    {
        // The pass code travels in the generic <val> element rather than a dedicated tag.
        StringBuffer args = new StringBuffer ();
        args.append("<id>").append(nodeAddress).append("</id>");
        args.append("<val>").append(passCode).append("</val>");
        return submitSimpleRequest("AntiTheftUnlockUnlock", args);
    }

    public String antiTheftUnlock_query(String nodeAddress)
    {
        StringBuffer args = new StringBuffer ();
        args.append("<id>").append(nodeAddress).append("</id>");
        return submitRequest("AntiTheftUnlockQuery", args);
    }

    // </AntiTheft>

    // configuration section
    public boolean setConfigParam(String nodeAddress, int paramNum, int size, long val)
    {
        // The int and long values are appended as decimal text, and nothing here checks that val
        // fits in size. Example: setConfigParam("5", 3, 1, 255) sends
        // <id>5</id><paramNum>3</paramNum><size>1</size><val>255</val>.
        StringBuffer args = new StringBuffer ();
        args.append("<id>").append(nodeAddress).append("</id>");
        args.append("<paramNum>").append(paramNum).append("</paramNum>");
        args.append("<size>").append(size).append("</size>");
        args.append("<val>").append(val).append("</val>");
        return submitSimpleRequest("SetConfigParam", args);
    }

    public String queryConfigParam(String nodeAddress, int paramNum)
    {
        // Only the node and parameter number are sent; the size is not part of a query.
        StringBuffer args = new StringBuffer ();
        args.append("<id>").append(nodeAddress).append("</id>");
        args.append("<paramNum>").append(paramNum).append("</paramNum>");
        return submitRequest("QueryConfigParam", args);
    }

    // security section

    public String securityUserQuery(String nodeAddress, int userNum)
    {
        // userNum is appended as decimal text, e.g. userNum 4 gives <userNum>4</userNum>.
        StringBuffer args = new StringBuffer ();
        args.append("<id>").append(nodeAddress).append("</id>");
        args.append("<userNum>").append(userNum).append("</userNum>");
        return submitRequest("UserQuery", args);
    }

    public boolean securityUserDelete(String nodeAddress, int userNum)
    {
        StringBuffer args = new StringBuffer ();
        args.append("<id>").append(nodeAddress).append("</id>");
        args.append("<userNum>").append(userNum).append("</userNum>");
        return submitSimpleRequest("UserDelete", args);
    }

    public boolean securityUserSetCode(String nodeAddress, int userNum, String code)
    {
        // The code string is appended exactly as given, after the node and user elements.
        StringBuffer args = new StringBuffer ();
        args.append("<id>").append(nodeAddress).append("</id>");
        args.append("<userNum>").append(userNum).append("</userNum>");
        args.append("<code>").append(code).append("</code>");
        return submitSimpleRequest("UserSetCode", args);
    }

    public boolean securityUserSetRole(String nodeAddress, int userNum, String role)
    {
        StringBuffer args = new StringBuffer ();
        args.append("<id>").append(nodeAddress).append("</id>");
        args.append("<userNum>").append(userNum).append("</userNum>");
        args.append("<role>").append(role).append("</role>");
        return submitSimpleRequest("UserSetRole", args);
    }

    public boolean securityUserEnableSchedule(String nodeAddress, int userNum)
    {
        // Enable and disable differ only in the operation name; neither sends a slot, so they act
        // on the user as a whole.
        StringBuffer args = new StringBuffer ();
        args.append("<id>").append(nodeAddress).append("</id>");
        args.append("<userNum>").append(userNum).append("</userNum>");
        return submitSimpleRequest("UserEnableSchedule", args);
    }

    public boolean securityUserDisableSchedule(String nodeAddress, int userNum)
    {
        StringBuffer args = new StringBuffer ();
        args.append("<id>").append(nodeAddress).append("</id>");
        args.append("<userNum>").append(userNum).append("</userNum>");
        return submitSimpleRequest("UserDisableSchedule", args);
    }

    public boolean securityUserDeleteSchedule(String nodeAddress, int userNum, int schedule)
    {
        // The schedule argument is sent in a <slot> element, the same tag securityUserSetSchedule
        // uses for its slot number.
        StringBuffer args = new StringBuffer ();
        args.append("<id>").append(nodeAddress).append("</id>");
        args.append("<userNum>").append(userNum).append("</userNum>");
        args.append("<slot>").append(schedule).append("</slot>");
        return submitSimpleRequest("UserDeleteSchedule", args);
    }

    public boolean securityUserSetSchedule(String nodeAddress, int userNum, int slot,
            Object day,
            String start,
            String stop,
            String duration)
    {
        // The <id>, <userNum> and <slot> elements are always sent; the four after them are
        // optional.
        StringBuffer args = new StringBuffer ();
        args.append("<id>").append(nodeAddress).append("</id>");
        args.append("<userNum>").append(userNum).append("</userNum>");
        args.append("<slot>").append(slot).append("</slot>");
        // Each of day, start, stop and duration is added only when non-null, so a caller can send
        // any subset. Example: day and stop null, start "08:00", duration "60" gives
        // ...<slot>n</slot><start>08:00</start><duration>60</duration>. day is an Object, so its
        // String.valueOf form is what gets appended.
        if(day != null)
            args.append("<day>").append(day).append("</day>"); 
        if(start != null)
            args.append("<start>").append(start).append("</start>"); 
        if(stop != null)
            args.append("<stop>").append(stop).append("</stop>"); 
        if(duration != null)
            args.append("<duration>").append(duration).append("</duration>");
        return submitSimpleRequest("UserSetSchedule", args);
    }
}
