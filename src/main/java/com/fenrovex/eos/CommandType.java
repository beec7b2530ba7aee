/*
 * Names the kinds of command that CommandQueue can hold; closeSession passes an EnumSet of
 * CommandALL to CommandQueue.cancelTypes when it tears a session down.
 */
package com.fenrovex.eos;

public enum CommandType
{
  Command,  CameraCommand,  SetPropertyCommand,  DownloadEvfCommand,  DownloadImageCommand,  DownloadThumbCommand,  DownloadResizeImageCommand,  DownloadPreviewCommand,  DownloadMpfImageCommand,  DownloadPartialMovieCommand,  DownloadTranscodedBlock,  StartTranscodeCommand,  RequestObjectTransferMaCommand,  DownloadRawDispImageCommand,  DownloadSubImageCommand,  GetWavInfoCommand,  CommandALL;
  
  private CommandType() {}
}
