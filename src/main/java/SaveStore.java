import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * This class deals with the saving of the game state information.
 */
public final
class SaveStore
{
    private static String storeName = "items";

    /**
     * @return false if the game could not be saved
     */
    static
    boolean saveGame()
    {
        RecordStore recordStore = null;
        boolean recordPresent = true;

        try
        {
            // Passing true opens the store, creating it if it does not exist.
            recordStore = RecordStore.openRecordStore(storeName, true);

            if(recordStore.getNumRecords() == 0)
                recordPresent = false;

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);

				// write whatever data you want to store here
				dataOutputStream.writeInt(GameState.stageX);
				dataOutputStream.writeInt(GameState.stageY);
				dataOutputStream.writeInt(Avatar.avatarX);
				dataOutputStream.writeInt(Avatar.avatarY);
				dataOutputStream.writeInt(Player2.posX);
				dataOutputStream.writeInt(Player2.posY);
				dataOutputStream.writeInt(Player2.tileIndex);
				dataOutputStream.writeInt(Player2.frame);
				dataOutputStream.writeInt(GameCanvas.volume);
				dataOutputStream.writeBoolean(GameCanvas.hasProgress);

			// store the flags
            for(int i = 0; i < CellRules.flags.length; i++)
                dataOutputStream.writeInt(CellRules.flags[i]);

            // convert it into a byte array 
            byte[] b = byteArrayOutputStream.toByteArray();

            //if record already present then we have to use 'setRecord' option
            if (recordPresent)
                recordStore.setRecord(1, b, 0, b.length);

            //else we have to add the record
            else
                recordStore.addRecord(b, 0, b.length);

            // close the opened streams
            byteArrayOutputStream.close();
            dataOutputStream.close();
		} //try
		catch (Exception exception)
        {
            return false;
        }
        finally
        {
            closeStore(recordStore);
        }
        return true;
    } // saveGame()


    static
    void loadGame()
	{
        RecordStore recordStore = null;
        boolean recordPresent = true;

        try
        {
            recordStore = RecordStore.openRecordStore(storeName, true);

            if (recordStore.getNumRecords() == 0)
                recordPresent = false;

            // Without a saved record, all current values stay as they are.
            if (recordPresent)
            {
                byte[] b = recordStore.getRecord(1);

                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(b);
                DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
				
                // The read order mirrors saveGame. If the record is short, the read throws partway
                // through, leaving earlier fields updated.
                GameState.stageX = dataInputStream.readInt();
                GameState.stageY = dataInputStream.readInt();
                Avatar.avatarX = dataInputStream.readInt();
                Avatar.avatarY = dataInputStream.readInt();
                Player2.posX = dataInputStream.readInt();
                Player2.posY = dataInputStream.readInt();
                Player2.tileIndex = dataInputStream.readInt();
                Player2.frame = dataInputStream.readInt();
                GameCanvas.volume = dataInputStream.readInt();
                GameCanvas.hasProgress = dataInputStream.readBoolean();

				//read back the flags
                for(int i = 0; i < CellRules.flags.length; i++)
					CellRules.flags[i] = dataInputStream.readInt();

                // close the opened streams
                byteArrayInputStream.close();
                dataInputStream.close();
            }
        
		} //try
		
		catch(Exception exception)
		{

		}
		finally
		{
			closeStore(recordStore);
		}
	} //loadGame()


    /**
     * Gives back the open that a save or a load took, if it opened the store.
     */
    private static
    void closeStore(RecordStore recordStore)
    {
        try
        {
            if (recordStore != null)
                recordStore.closeRecordStore();
        }
        catch (Exception exception)
        {
        }
    }
}
