// Stands in for the community server ("SheQuApi" and the other endpoints): one endpoint's handler.
package stubs.server;

public interface Handler
{
    Reply handle(Req r) throws Exception;
}
