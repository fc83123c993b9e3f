/*
 * Backs the trigger platform with local files, with no device involved. Each trigger lives in a
 * file under a fixed directory, named by its index in four hex digits. SOAP and key commands are
 * only printed to standard output and always report success. Loading scans indices 0 to 1023,
 * parses every file that exists, and then rebuilds the tree and the status values.
 */
package com.telrenix.ui.d2d;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Formatter;
import java.util.Locale;

public class UDTriggerPlatformWin32 extends UDTriggerPlatform {

    private static final long serialVersionUID = -206959871L;

    @Override
    public boolean refreshTriggerStatus(){
        return true;
    }
    String getFilename(int ixTrigger){
        StringBuilder a = new StringBuilder();
        // Example: index 26 gives "C:/ud/d2d/001A.PGM". Indices above 0xFFFF give more than four
        // digits.
        new Formatter(a,Locale.US).format("C:/ud/d2d/%04X.PGM", ixTrigger);
        return a.toString();

    }
    @Override
    public boolean saveTrigger(int ixTrigger, StringBuffer buffer){

        String filename = getFilename(ixTrigger);
        // Any exception while writing prints the filename and makes the method return false.
        try{
            FileWriter fw =new FileWriter(filename);
            fw.write(buffer.toString());
            fw.close();
            System.out.println("Saved file :"+filename);
            return true;
        }
        catch(Exception e){
            System.out.println("Cannot save file: "+filename);
            return false;
        }
    }

    @Override
    public boolean sendSoapCommand(String cmd, int ixTrigger){
        System.out.println("SOAP CMD: "+cmd +" : id="+ixTrigger);
        return true;
    }
    @Override
    public boolean sendSoapCommand(String cmd, String extra){
        System.out.println("SOAP CMD: "+cmd +" : mask="+extra);
        return true;
    }
    @Override
    public boolean sendSoapCommandLongTimeout(String cmd, String extra){
        System.out.println("SOAP CMD (long timeout): "+cmd +" : mask="+extra);
        return true;
    }
    @Override
    public boolean sendNewKeySoapCommand(boolean broadcast){
        System.out.println("SOAP CMD: New Key : broadcast=" + broadcast );
        return true;
    }

    @Override
    public boolean isLoadingTriggers(){
        return false;
    }
    @Override
    public boolean loadTriggers(){
        UDTriggerParser	p = new UDTriggerParser(this.d2d.tm);
        // One 64K buffer is reused for every file. A single read call fills it, so only the
        // characters that call returns are parsed.
        char[]	b = new char[65536];

        // Scans a fixed range of 1024 indices. Missing files are skipped.
        for( int i=0;i< 1024;i++){
            File	f = new File(getFilename(i));
            if( f.exists()==false ) continue;
            int	n=-1;
            try{
                FileReader	fr = new FileReader(f);
                n = fr.read(b);
                fr.close();
            }
            catch(Exception e){
            }
            // n stays -1 after a read error and is -1 for an empty file, so both cases are
            // skipped.
            if( n>0 ){
                p.parse(new String(b,0,n));
            }

        }
        this.d2d.tt.buildTreeFromMap();
        this.d2d.tsm.valuesUpdate();
        return true;
    }

	@Override
	public boolean reloadTriggers(String k) {
		// The key is ignored here. Nothing is reloaded, and the result is always true.
		return true;
	}
}
