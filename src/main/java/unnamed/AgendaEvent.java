package unnamed;

/**
 * One calendar event instance as the agenda widget shows it. startDay and endDay are Julian days,
 * both inclusive.
 */
class AgendaEvent {
    long eventId;
    String title;
    long begin;
    long end;
    boolean allDay;
    int startDay;
    int endDay;
}
