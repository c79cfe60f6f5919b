package unnamed;

public final class TimingStats {
    public long total;
    public long min;
    public long max;
    public long last;
    public long sum;

    public TimingStats() {
        total = 0;
        min = 0;
        max = 0;
        last = 0;
        sum = 0;
    }
}
