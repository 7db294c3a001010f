/**
 * Lifecycle states of a download; the last three override toString with readable text such as
 * 'WAITING TO PAUSE', and the rest print their constant names.
 */
public enum Status
{
    DOWNLOADING,PAUSED,COMPLETE,CANCELLED,ERROR,SCHEDULED,CONNECTING,BROKEN,
    PAUSE_QUIESCING
    {
        @Override
        public String toString()
        {
            return "WAITING TO PAUSE";
        }
    },
    CANCEL_QUIESCING
    {
        @Override
        public String toString()
        {
            return "WAITING TO CANCEL";
        }
    },NOT_FOUND
    {
         @Override
        public String toString()
        {
            return "NOT FOUND";
        }
    };

}
