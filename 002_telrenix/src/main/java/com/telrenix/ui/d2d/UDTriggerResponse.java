package com.telrenix.ui.d2d;

/**
 * One response line of a trigger. It holds a sub-object for each built-in kind, plus the untyped
 * slots obj1 to obj3 for response types registered in d2d.tm. For a given ixResponseType, a
 * registered type found by getResponseType takes over rendering, XML and reference updates.
 * Otherwise a fixed index applies: 0 device, 1 X10, 2 notify, 3 trigger, 4 wait, 5 repeat.
 */
class UDTriggerResponse extends UDTriggerEntry {
    UDTriggerResponseWait wait = new UDTriggerResponseWait();
    UDTriggerResponseRepeat repeat = new UDTriggerResponseRepeat();
    UDTriggerResponseNotify notify = new UDTriggerResponseNotify();
    UDTriggerX10 x10 = new UDTriggerX10();
    UDTriggerResponseDevice device = new UDTriggerResponseDevice();
    UDTriggerResponseTrigger trigger = new UDTriggerResponseTrigger();
    /**
     * When true, the text gets three extra spaces of indent, unless this line is itself a repeat
     * (type 5).
     */
    boolean insideRepeat;
    int ixResponseType;
    
    /**
     * Free slots for registered types. For example, the Elk audio handler keeps an AudioValues in
     * obj1.
     */
    Object   obj1;
    Object   obj2;
    Object   obj3;
    
    boolean  isGroup;
    public UDTriggerResponse() {
	ixResponseType = 0;
    }

    public void setResponseType(int r){
	ixResponseType = r;
    }
    
    @Override
    public boolean updateReference(AbstractReferenceUpdater updater){
	 boolean ok = false;
	 
	UDTriggerResponseType type = d2d.tm.getResponseType(ixResponseType);
        if( type!=null ) ok = type.updateReference(this, updater);
        else {
            // Only device, trigger and X10 responses hold references. Other indices leave the
            // result false.
            switch( ixResponseType ){
            case 0:
                ok = device.updateReference(updater);
                break;
            case 3:
                ok = trigger.updateReference(updater);
                break;
            case 1:
                ok = x10.updateReference(updater);
                break;
                
            }
        }
        return ok;
    }
    @Override
    public String toString() {
	UDTriggerResponseType type;
	StringBuffer a = new StringBuffer();
	a.append("<html><body>");
	appendPrefix(a,"");
	a.append(" ");

	if( insideRepeat && ixResponseType != 5 ){
	    a.append("   ");
	}
	type = d2d.tm.getResponseType(ixResponseType);
	if( type!=null ){
	  a.append(type.toString(this));
	}
        else {
        
            try {
                switch (ixResponseType) {
                case 0:
                    a.append(device);
                    break;
                
                case 1:
                    a.append("Send X10");
                    a.append(x10);
                    break;
                case 2:
                    a.append(notify);
                    break;
                case 3:
                    a.append(trigger);
                    break;
                case 4:
                    a.append(wait);
                    break;
                case 5:
                    a.append(repeat);
                    break;
                 default:
                     a.append("Response type="+ixResponseType);
        	    }
            }catch (Exception e) {
                a.append("Response type="+ixResponseType);
            }

        }

	a.append("</body></html>");

	// keep spaces when rendered as HTML
	return a.toString().replace(" ", "&nbsp;");
    }

    @Override
    public StringBuffer appendXml(StringBuffer b) {
	UDTriggerResponseType type = d2d.tm.getResponseType(ixResponseType);
	if( type!=null ){
	    type.appendXml(b, this);
	}
	else {
	    // An unknown index writes nothing and returns the buffer unchanged.
	    switch( ixResponseType ) {
	    case 0:   device.appendXml(b);  break;
 	    case 1:   x10.appendXml(b);    break;
	    case 2:   notify.appendXml(b);    break;
	    case 3:   trigger.appendXml(b);    break;
	    case 4:   wait.appendXml(b);    break;
	    case 5:   repeat.appendXml(b);    break;

	    }
	}
	return b;
    }

}
