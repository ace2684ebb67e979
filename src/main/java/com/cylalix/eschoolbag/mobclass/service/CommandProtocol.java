package com.cylalix.eschoolbag.mobclass.service;

/**
 * Command numbers of the newer remote's tools on the link with the classroom PC (the same link and
 * frames as com.cylalix.eschoolbag.service.CommandProtocol's).
 */
public class CommandProtocol {
    /** remote -> PC: a resource to show on the PC (MobClass.push) */
    public static final int PushResource = 300;

    /** remote -> PC: random groups opened, one pick in every group, closed */
    public static final int OpenRandomGroup = 554;
    public static final int RandomGroup = 555;
    /** PC -> remote: the pupil picked in one group (RandomGroupData), one frame per group */
    public static final int RandomGroupResult = 556;
    public static final int CloseRandomGroup = 557;

    /** remote -> PC: race to answer starts (SendResponse) and stops */
    public static final int StartUniqueView = 600;
    public static final int StopUniqueAnswer = 601;
    /** PC -> remote: the pupils who answered first (VoterStudentId) */
    public static final int UniqueAnswerVoters = 610;

    /** remote -> PC: phone projection starts (the preview size) and stops */
    public static final int StartProjection = 700;
    public static final int StopProjection = 701;
    /** PC -> remote: where the PC takes the stream (EventLive) */
    public static final int Live = 710;

    /** remote -> PC: remote desktop of the PC */
    public static final int RemoteController = 1700;
    /** PC -> remote: its remote-desktop address and ports (EventRemotecontroller) */
    public static final int RemoteControllerInfo = 1710;
}
