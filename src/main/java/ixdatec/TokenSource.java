package ixdatec;

public class TokenSource implements TokenProvider, ValueProvider {
    @Override
    public String getValue() {
        return null;
    }

    @Override
    public String getSignature() {
        byte[] computeHmac = TimeUtils.computeHmac(getTimeToken(), null);
        if (computeHmac != null) {
            return new String(TimeUtils.encode(computeHmac));
        }
        return null;
    }

    @Override
    public String getTimeToken() {
        TimeUtils.calendar.getTime().getTime();
        TimeUtils.calendar.getTime().getTime();
        return "0;0";
    }
}
